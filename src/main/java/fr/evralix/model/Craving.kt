package fr.evralix.model
