package com.lansavik.modules.data.model;

import java.io.Serializable;

/** Base of the models the API reads from JSON (see {@link JsonEntityAdapter}). */
public class JsonEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
