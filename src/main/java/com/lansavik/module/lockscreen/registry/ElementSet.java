package com.lansavik.module.lockscreen.registry;

import com.lansavik.module.lockscreen.bean.element.IElement;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The elements of one lock screen style, by class name, in the order the style lists them. */
public class ElementSet {

    private final Map<String, IElement> elements = new LinkedHashMap<String, IElement>();

    public void add(IElement element) {
        element.setId(elements.size());
        elements.put(element.getClass().getName(), element);
    }

    public IElement get(String className) {
        return elements.get(className);
    }

    public Collection<IElement> getAll() {
        return elements.values();
    }

    @Override
    public String toString() {
        return "ElementSet" + elements.values();
    }
}
