/*
 * Marker interface that adds nothing beyond Serializable; implementers gain no methods.
 */
package com.solrano.home.setting.bean;

import java.io.Serializable;

public interface VO extends Serializable
{
}
