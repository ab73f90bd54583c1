/*
 * Holds a title, date, description and link, fixed at construction; only the title, description
 * and link have getters.
 */
package com.teltaza.photovideolocker.helper;

public class TextItem {
    private final String title;
    private final String date;
    private final String description;
    private final String link;


    public TextItem(String title, String date, String description, String link) {
        this.title = title;
        this.date = date;
        this.description = description;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

}
