/*
 * Reads wallpaper categories into typeInfoList. The static getInfo creates a fresh instance and
 * passes it to BllObject.Get with no page object. startTag creates a TypeInfo per picclass element
 * and fills id, name, count and image URL, and endTag adds it when picclass closes.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.solrano.home.setting.bean.TypeInfo;

import java.util.ArrayList;
import java.util.List;

public class PaperTypeListBll extends BllXmlPull
{
    private static final long serialVersionUID = -8846303408386103661L;

    private TypeInfo typeInfo = null;

    public List<TypeInfo> typeInfoList = new ArrayList<TypeInfo>();

    @Override
    public boolean isEmpty()
    {
	return false;
    }

    public static PaperTypeListBll getInfo(Context context, String url,
	    String post)
    {
	PaperTypeListBll bll = new PaperTypeListBll();
	bll = (PaperTypeListBll) BllObject.Get(bll, context, url, post, null);
	return bll;
    }

    @Override
    protected void startTag(String name) throws Exception
    {
	// Unlike handlers that forward only unmatched tags, this one passes every opening tag to the
	// superclass first and then checks for its own.
	super.startTag(name);
	if ("picclass".equals(name))
	{
	    typeInfo = new TypeInfo();
	} else if ("classid".equals(name))
	{
	    // Child tags before the first picclass element are ignored here.
	    if (null != typeInfo)
	    {
		typeInfo.setClassid(getTextInt());
	    }
	} else if ("classname".equals(name))
	{
	    if (null != typeInfo)
	    {
		typeInfo.setClassname(getText());
	    }
	} else if ("nums".equals(name))
	{
	    if (null != typeInfo)
	    {
		typeInfo.setNums(getTextInt());

	    }
	} else if ("imgurl".equals(name))
	{
	    if (null != typeInfo)
	    {
		typeInfo.setImgurl(getText());

	    }
	}

    }

    @Override
    protected void endTag(String name) throws Exception
    {
	super.endTag(name);
	if ("picclass".equals(name))
	{
	    if (null != typeInfo)
	    {
		typeInfoList.add(typeInfo);

	    }
	}

    }

}
