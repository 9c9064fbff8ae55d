package fr.evralix.stdlib.uri
