package fr.evralix.stdlib.firebase
