/*
 * Builds a fixed, in-memory list of place category labels without touching network or storage.
 * Entries come in four runs. Each run opens with an entry flagged 0 and continues with entries
 * flagged 1, so a consumer can rebuild the grouping from list order alone.
 */
package com.ralrafen.delivery24.googleData;

import com.ralrafen.delivery24.pojo.MainSub;

import java.util.ArrayList;
import java.util.List;

public class NearbyData {

    /**
     * Returns a new list on every call, so callers may modify it freely. It holds 38 entries: 4
     * flagged 0 and 34 flagged 1.
     */
    public static List<MainSub> getData() {
        List<MainSub> mainSubList = new ArrayList<>();
        // Order matters: every 1-flagged entry belongs to the nearest 0-flagged entry before it. A
        // new label must go after the 0-flagged entry of its run and before the next one.
        mainSubList.add(new MainSub("Food & drink", 0));
        mainSubList.add(new MainSub("Restaurants", 1));
        mainSubList.add(new MainSub("Bars", 1));
        mainSubList.add(new MainSub("Coffee", 1));
        mainSubList.add(new MainSub("Delivery", 1));
        mainSubList.add(new MainSub("Takeaway", 1));

        mainSubList.add(new MainSub("Things to do", 0));
        mainSubList.add(new MainSub("Parks", 1));
        mainSubList.add(new MainSub("Gyms", 1));
        mainSubList.add(new MainSub("Art", 1));
        mainSubList.add(new MainSub("Attractions", 1));
        mainSubList.add(new MainSub("Nightlife", 1));
        mainSubList.add(new MainSub("Live music", 1));
        mainSubList.add(new MainSub("Films", 1));
        mainSubList.add(new MainSub("Museums", 1));
        mainSubList.add(new MainSub("Libraries", 1));

        mainSubList.add(new MainSub("Shopping", 0));
        mainSubList.add(new MainSub("Groceries", 1));
        mainSubList.add(new MainSub("Beauty supplies", 1));
        mainSubList.add(new MainSub("Car dealers", 1));
        mainSubList.add(new MainSub("Home & garden", 1));
        mainSubList.add(new MainSub("Clothing", 1));
        mainSubList.add(new MainSub("Shopping centres", 1));
        mainSubList.add(new MainSub("Electronics", 1));
        mainSubList.add(new MainSub("Sporting goods", 1));
        mainSubList.add(new MainSub("Convenience shops", 1));

        // This last run has 11 following entries, and the list ends after it with no closing
        // marker.
        mainSubList.add(new MainSub("Services", 0));
        mainSubList.add(new MainSub("Hotels", 1));
        mainSubList.add(new MainSub("ATMs", 1));
        mainSubList.add(new MainSub("Beauty salons", 1));
        mainSubList.add(new MainSub("Car hire", 1));
        mainSubList.add(new MainSub("Car repair", 1));
        mainSubList.add(new MainSub("Car wash", 1));
        mainSubList.add(new MainSub("Dry cleaning", 1));
        mainSubList.add(new MainSub("Petrol", 1));
        mainSubList.add(new MainSub("Hospitals & clinics", 1));
        mainSubList.add(new MainSub("Post", 1));
        mainSubList.add(new MainSub("Parking", 1));

        return mainSubList;
    }
}
