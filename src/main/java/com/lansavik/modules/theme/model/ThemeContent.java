package com.lansavik.modules.theme.model;

import com.lansavik.modules.data.model.JsonEntity;

/** The content of a theme package, as the API describes it. */
public class ThemeContent extends JsonEntity {

    private static final long serialVersionUID = 1L;
}
