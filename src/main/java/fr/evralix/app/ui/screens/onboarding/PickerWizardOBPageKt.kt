package fr.evralix.app.ui.screens.onboarding
