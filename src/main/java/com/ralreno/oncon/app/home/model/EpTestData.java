/*
 * Builds sample ads and topics from string-array resources, pointing each image at a PNG in the
 * app's assets folder. Both methods read resources through MyApplication.instance, so it must be
 * set before they run.
 */
package com.ralreno.oncon.app.home.model;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;

import unnamed.StringBuildUtils;

public class EpTestData {

    public static boolean DEBUG = false;

    /**
     * Arrays are matched by index, so ep_ad_urls needs at least as many entries as ep_ad_imgs, or
     * the loop throws ArrayIndexOutOfBoundsException.
     */
    public static ArrayList<EpAdM> getAds() {
        ArrayList<EpAdM> list = new ArrayList<>();
        String[] ad_list = MyApplication.instance.getResources().getStringArray(R.array.ep_ad_imgs);
        String[] ad_urls = MyApplication.instance.getResources().getStringArray(R.array.ep_ad_urls);
        for (int i = 0; i < ad_list.length; i++) {
            EpAdM ad = new EpAdM();
            ad.adId = StringBuildUtils.concat(i, "");
            ad.imageUrl = StringBuildUtils.appendAll(StringBuildUtils.newBuilder("file:///android_asset/"),
                    ad_list[i], ".png");
            ad.adUrl = ad_urls[i];
            // Types cycle 0, 1, 2, 0, and so on, so the fifth ad (i = 4) gets type 1.
            ad.adType = i % 3;
            list.add(ad);
        }
        return list;
    }

    /**
     * ep_topic_title and ep_topic_type need at least as many entries as ep_topic_cover. Every
     * topic gets a browse count of 10000, and covers use the same asset path pattern as ads.
     */
    public static ArrayList<EpTopicM> getTopics() {
        ArrayList<EpTopicM> list = new ArrayList<>();
        String[] topics = MyApplication.instance.getResources().getStringArray(R.array.ep_topic_cover);
        MyApplication.instance.getResources().getStringArray(R.array.ep_topic_url);
        String[] titles = MyApplication.instance.getResources().getStringArray(R.array.ep_topic_title);
        String[] typeNames = MyApplication.instance.getResources().getStringArray(R.array.ep_topic_type);
        for (int i = 0; i < topics.length; i++) {
            EpTopicM topic = new EpTopicM();
            topic.topicTitle = titles[i];
            topic.typeName = typeNames[i];
            topic.browseCount = 10000;
            topic.coverUrl = StringBuildUtils.appendAll(StringBuildUtils.newBuilder("file:///android_asset/"),
                    topics[i], ".png");
            list.add(topic);
        }

        return list;
    }

}
