// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessaging: no Firebase server, so
// subscribeToTopic only records the topic.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /** Topics subscribed so far, in order. */
    public static final Set<String> SUBSCRIBED_TOPICS = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        SUBSCRIBED_TOPICS.add(topic);
    }
}
