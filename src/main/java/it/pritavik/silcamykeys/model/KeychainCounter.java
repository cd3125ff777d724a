/*
 * Keeps the per-type keychain counts in the current session's UsageEvent held by App.
 * increaseNumKeychains and decreaseNumKeychains map a Property type value onto one of the six
 * KeychainsTypeCounts fields. initializeKeysAndKeychainsBI runs two one-shot database reads for a
 * user. One stores the number of keys; the other stores the number of keychains and adds each
 * keychain's type to the per-type counts. All state lives in App's session object, so these
 * methods need that session and its keychainsType to exist.
 */
package it.pritavik.silcamykeys.model;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.database.DatabaseReferences;
import it.pritavik.silcamykeys.terms.Property;

public class KeychainCounter {

    // Keychain types: 0 default, 1 home, 2 office, 3 apartment, 4 storage, 5 garage
    public static void decreaseNumKeychains(int value){

        // Each case touches exactly one counter; a type value with no matching case changes
        // nothing.
        switch (value){
            case Property.PropertyType.OTHER:
                App.getInstance().getSession().keychainsType.numKeychainsDefault--;
                break;
            case Property.PropertyType.HOME:
                App.getInstance().getSession().keychainsType.numKeychainsHome--;
                break;
            case Property.PropertyType.OFFICE:

                App.getInstance().getSession().keychainsType.numKeychainsOffice--;
                break;
            case Property.PropertyType.APARTMENTS:
                App.getInstance().getSession().keychainsType.numKeychainsApartment--;
                break;
            case Property.PropertyType.STORAGE:
                App.getInstance().getSession().keychainsType.numKeychainsStorage--;
                break;
            case Property.PropertyType.GARAGE:
                App.getInstance().getSession().keychainsType.numKeychainsGarage--;
                break;

        }

    }

    /**
     * Mirrors decreaseNumKeychains case for case, so a keychain added and later removed with the
     * same type leaves its counter where it started.
     */
    public static void increaseNumKeychains(int value){

        switch (value){
            case Property.PropertyType.OTHER:
                App.getInstance().getSession().keychainsType.numKeychainsDefault++;
                break;
            case Property.PropertyType.HOME:
                App.getInstance().getSession().keychainsType.numKeychainsHome++;
                break;
            case Property.PropertyType.OFFICE:
                App.getInstance().getSession().keychainsType.numKeychainsOffice++;
                break;
            case Property.PropertyType.APARTMENTS:
                App.getInstance().getSession().keychainsType.numKeychainsApartment++;
                break;
            case Property.PropertyType.STORAGE:
                App.getInstance().getSession().keychainsType.numKeychainsStorage++;
                break;
            case Property.PropertyType.GARAGE:
                App.getInstance().getSession().keychainsType.numKeychainsGarage++;
                break;

        }

    }

    /* *********** DB OPERATION ************* */
    public static void initializeKeysAndKeychainsBI(String userId){
        // get numKeys from DB
        DatabaseReferences.getKeysRef().child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            // Single-value listeners fire once and then detach; the two reads finish
            // asynchronously and in either order, so the counts appear in the session only after
            // the data arrives.
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.d("COUNT", String.valueOf(dataSnapshot.getChildrenCount()));
                // The key count is the number of direct children under the user's node in the keys
                // reference.
                App.getInstance().getSession().numKeys = (int) dataSnapshot.getChildrenCount();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) { }
        });

        // get numKeychains from DB
        DatabaseReferences.getKeychainsRef().child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Only direct children are counted, one per keychain.
                App.getInstance().getSession().numKeychains = (int) dataSnapshot.getChildrenCount();
                for(DataSnapshot keychain : dataSnapshot.getChildren()){
                    Property model = keychain.getValue(Property.class);
                    // Each keychain adds one to its type's counter on top of the current values,
                    // e.g. keychains HOME, HOME, GARAGE give numKeychains 3, home +2 and garage
                    // +1.
                    increaseNumKeychains(model.getTypeObject().getValue());
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) { }
        });



    }

}
