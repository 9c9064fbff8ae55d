package fr.evralix.applib
