/*
 * Exception signalling that more than one KwitApplication instance was created.
 */
package fr.evralix.android

class MultipleKwitApplicationCreated: Exception("Multiple KwitApplication instances created")
