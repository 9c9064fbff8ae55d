package fr.evralix.app.ui
