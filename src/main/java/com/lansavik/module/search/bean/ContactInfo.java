package com.lansavik.module.search.bean;

import java.util.ArrayList;
import java.util.List;

/** A contact with a phone number, as the search screen matches it. */
public class ContactInfo {

    private final String contactId;
    private final String name;
    private final List<String> numbers = new ArrayList<String>();
    private List<AppEntry> pinyin;

    public ContactInfo(String contactId, String name) {
        this.contactId = contactId;
        this.name = name == null ? "" : name;
    }

    public String getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    /** The words of the name, for StringMatcher. */
    public List<AppEntry> getPinyin() {
        return pinyin;
    }

    public void setPinyin(List<AppEntry> pinyin) {
        this.pinyin = pinyin;
    }

    public List<String> getNumbers() {
        return numbers;
    }

    /** The first number. */
    public String getNumber() {
        return numbers.isEmpty() ? "" : numbers.get(0);
    }
}
