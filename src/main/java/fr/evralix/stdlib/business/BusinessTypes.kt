package fr.evralix.stdlib.business
