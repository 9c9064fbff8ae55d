// Replaces ValueEventListener and ChildEventListener of the Firebase Realtime Database Android SDK.
package com.google.firebase.database

interface ValueEventListener {
	fun onDataChange(snapshot: DataSnapshot)
	fun onCancelled(error: DatabaseError)
}

interface ChildEventListener {
	fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?)
	fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?)
	fun onChildRemoved(snapshot: DataSnapshot)
	fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?)
	fun onCancelled(error: DatabaseError)
}
