// Stand-in for Firebase (a cloud service that cannot be had here): only the members the app calls.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
