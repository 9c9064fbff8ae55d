/*
 * Names the builder data shape: category keys mapped to lists of image names.
 */
package fr.evralix.android.features.profile.model

typealias Data = Map<String, List<String>>
