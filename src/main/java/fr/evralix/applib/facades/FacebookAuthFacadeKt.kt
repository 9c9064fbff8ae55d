package fr.evralix.applib.facades
