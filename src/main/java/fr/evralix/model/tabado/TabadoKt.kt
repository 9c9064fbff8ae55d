package fr.evralix.model.tabado
