/*
 * Navigation event for a spoken address that keeps the address and, after a search, the candidate
 * point list. A later choice resolves against that list by position through getResultByIndex, or
 * by name through getSelectIndexEventByName, which wraps a unique match in an EventSelectIndex
 * with the point as its result.
 */
package com.prirevan.gooddriver.voice.speech.event;

import java.util.List;

public class EventNaviAddress extends AbsEventNavi {

    private final String address;

    /**
     * Null until a search result list is set; every lookup returns null or -1 while the list is
     * null or empty.
     */
    private List<NaviAddressPoint> mSearchResultList = null;

    public static class NaviAddressPoint{
        private String name;
        private String address;
        private double lat;
        private double lng;
        /**
         * -1 until setDistance is called.
         */
        private float distance = -1;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public float getDistance() {
            return distance;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }
    }

    EventNaviAddress(String rawText, int type, String address) {
        super(rawText, type);
        this.address = address;
    }

    public final String getAddress() {
        return address;
    }

    public final List<NaviAddressPoint> getSearchResultList() {
        return mSearchResultList;
    }

    public final void setSearchResultList(List<NaviAddressPoint> list) {
        this.mSearchResultList = list;
    }

    /**
     * Positions are one-based: with three results, 2 returns the second, 4 returns null, and
     * INDEX_LAST becomes 3 and then 2, the last.
     */
    public final NaviAddressPoint getResultByIndex(EventSelectIndex eventIndex) {
        int index = eventIndex.getIndex();
        if (index < 0) return null;

        if (mSearchResultList == null) return null;
        if (mSearchResultList.isEmpty()) return null;

        if (index == EventSelectIndex.INDEX_LAST) {
            index = mSearchResultList.size();
        }
        // 0 is kept as it is, so 0 and 1 both pick the first item.
        if (index != 0) {
            index--;
        }
        if (index < 0) return null;
        if (index >= mSearchResultList.size()) return null;
        return mSearchResultList.get(index);
    }

    public final EventSelectIndex getSelectIndexEventByName(String key,String name){
        int index = findIndexByName(name);
        if (index < 0) return null;
        // The zero-based match is made one-based because getResultByIndex subtracts one; key
        // becomes the new event's raw text.
        EventSelectIndex eventIndex = new EventSelectIndex(key, index + 1);
        eventIndex.setResult(getResultByIndex(eventIndex));
        return eventIndex;
    }

    private int findIndexByName(String name) {
        if (name == null) return -1;

        // Text equal to the searched address itself never selects a result.
        if (name.equals(getAddress())) return -1;

        if (mSearchResultList == null) return -1;
        if (mSearchResultList.isEmpty()) return -1;

        int targetIndex = -1;
        // Exact pass on name or address, counting each point once; a second exact match is
        // ambiguous and returns -1 at once, skipping the substring pass.
        for (int i = 0; i < mSearchResultList.size(); i++) {
            NaviAddressPoint point = mSearchResultList.get(i);
            if ((point.getName() != null && point.getName().equals(name))
                    || (point.getAddress() != null && point.getAddress().equals(name))) {
                if (targetIndex != -1) {
                    return -1;
                }
                targetIndex = i;
            }
        }

        // Substring pass, run only when no exact match was found: for points AB and AC, text C
        // gives index 1, but text A is contained in both and gives -1.
        if (targetIndex == -1) {
            for (int i = 0; i < mSearchResultList.size(); i++) {
                NaviAddressPoint point = mSearchResultList.get(i);
                if ((point.getName() != null && point.getName().contains(name))
                        || (point.getAddress() != null && point.getAddress().contains(name))) {
                    if (targetIndex != -1) {
                        return -1;
                    }
                    targetIndex = i;
                }
            }
        }
        return targetIndex;
    }
}
