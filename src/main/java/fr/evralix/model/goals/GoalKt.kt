package fr.evralix.model.goals
