package com.lansavik.modules.theme.model;

import com.lansavik.modules.data.model.JsonEntity;

/** A theme of the catalogue, as the API lists it and the screens pass it ("detail"). */
public class ThemeItem extends JsonEntity {

    private static final long serialVersionUID = 1L;
}
