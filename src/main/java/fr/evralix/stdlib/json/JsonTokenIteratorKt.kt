package fr.evralix.stdlib.json
