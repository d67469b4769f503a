/*
 * Builds an ordered list of entries from two parallel ";"-separated strings of indexes and image
 * files, counts hits per platform number, and writes the list back out as two ";"-joined strings
 * ordered by descending count. Each index maps to a fixed platform number and image type in
 * HwPlatform, and several indexes share one platform number.
 */
package com.garnera.canopy.CanopySWUpdater.lib.updater;

import java.util.ArrayList;
import java.util.Collections;

public class AutoUpdateOrder {

    private String m_currentIndexOrder = null;
    private String m_currentImageOrder = null;
    private ArrayList<HwPlatform> m_autoupdateOrder = new ArrayList<HwPlatform>();

    public AutoUpdateOrder(String indexOrder, String imageOrder) {
        m_currentIndexOrder = indexOrder;
        m_currentImageOrder = imageOrder;
        // Index and image strings pair up by position; when images run short, the missing image is
        // "", e.g. "1;2" with "a" gives ("1","a") and ("2","").
        String[] indexArray = m_currentIndexOrder.split(";");
        String[] imageArray = m_currentImageOrder.split(";");
        for (int i = 0; i < indexArray.length; i++) {
            String index = indexArray[i];
            String image = "";
            if (i < imageArray.length) {
                image = imageArray[i];
            }
            try {
                // Any exception while building an entry leaves that entry out without stopping the
                // loop.
                m_autoupdateOrder.add(new HwPlatform(index, image));
            }
            catch (Exception e) {

            }
        }
    }

    /**
     * Increments every entry whose platform number matches, so platform 11 bumps indexes 6, 7, 8
     * and 10 together; returns false for a non-numeric argument or when nothing matches.
     */
    public boolean incPlatformCount(String platform) {
        try {
            int p = Integer.parseInt(platform);
            boolean found = false;
            for (int i = 0; i < m_autoupdateOrder.size(); i++) {
                HwPlatform pfm = m_autoupdateOrder.get(i);
                if (pfm.m_platform == p) {
                    pfm.incCount();
                    found = true;
                }
            }
            return found;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Sorts the shared list in place, so later calls start from this order; the stable sort keeps
     * equal counts in input order. For "1;2" and "a;b" with platform 10 counted twice, the result
     * is "2;1" and "b;a". An empty list gives two nulls.
     */
    public String[] getSortedAutoupdateOrder() {

        Collections.sort(m_autoupdateOrder);
        String[] retVal = new String[2];
        String index = null;
        String images = null;
        for (int i = 0; i < m_autoupdateOrder.size(); i++) {
            if (index == null) {
                index = String.valueOf(m_autoupdateOrder.get(i).m_auindex);
                images = m_autoupdateOrder.get(i).m_imageFile;
            }
            else {
                index = index + ";" + m_autoupdateOrder.get(i).m_auindex;
                images = images + ";" + m_autoupdateOrder.get(i).m_imageFile;
            }
        }
        retVal[0] = index;
        retVal[1] = images;

        return retVal;

    }

    class HwPlatform implements Comparable<HwPlatform> {

        public int m_platform = 0;
        public int m_auindex = 0;
        public String m_imageFile = null;
        public String m_imageType = null;
        public int m_count = 0;

        public HwPlatform(String index, String image) {
            m_imageFile = image;
            // Any index not listed below falls back to the index 1 values, so an unknown index is
            // written back as 1.
            if (index.equals("1")) {
                m_auindex = 1;
                m_platform = 9;
                m_imageType = "MPC860";
            }
            else if (index.equals("2")) {
                m_auindex = 2;
                m_platform = 10;
                m_imageType = "SAL,SALSM";
            }
            else if (index.equals("6")) {
                m_auindex = 6;
                m_platform = 11;
                m_imageType = "C25_FSK";
            }
            else if (index.equals("7")) {
                m_auindex = 7;
                m_platform = 11;
                m_imageType = "C16_FSK";
            }
            else if (index.equals("8")) {
                m_auindex = 8;
                m_platform = 11;
                m_imageType = "ZC55_OFDM";
            }
            else if (index.equals("10")) {
                m_auindex = 10;
                m_platform = 11;
                m_imageType = "CC120_OFDM";
            }
            else if (index.equals("12")) {
                m_auindex = 12;
                m_platform = 13;
                m_imageType = "SOC110";
            }
            else if (index.equals("14")) {
                m_auindex = 14;
                m_platform = 15;
                m_imageType = "450b_SOC110";
            }
            else { // if we can't find the specific data set it mpc860
                m_auindex = 1;
                m_platform = 9;
                m_imageType = "MPC860";
            }

        }

        @Override
        public int compareTo(HwPlatform o) {
            // Higher counts sort first; the subtraction cannot overflow for counts that only grow
            // by one from zero within int range.
            return o.m_count - this.m_count;

        }

        public void incCount() {
            m_count++;
        }

        public int getCount() {
            return m_count;
        }
    }
}
