package fr.evralix.applib.natives
