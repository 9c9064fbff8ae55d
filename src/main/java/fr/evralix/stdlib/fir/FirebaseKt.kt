package fr.evralix.stdlib.fir
