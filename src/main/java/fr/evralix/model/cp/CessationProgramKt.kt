package fr.evralix.model.cp
