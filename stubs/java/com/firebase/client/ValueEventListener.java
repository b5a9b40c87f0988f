// Stand-in for the legacy Firebase client's com.firebase.client.ValueEventListener.
package com.firebase.client;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(FirebaseError error);
}
