package fr.evralix.applib.jetpackcompose

//loading mean we're supposed to replace this text by a grey rectangle placeholder while it's loading
enum class RedactionReason { loading }
