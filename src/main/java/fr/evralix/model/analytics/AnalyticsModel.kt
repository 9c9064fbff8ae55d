package fr.evralix.model.analytics
