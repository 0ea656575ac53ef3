/*
 * Holds a lazily created shared instance and fetches search engines into engineList, one
 * SearchEngineInfo per engine element, with name, URL and image URL. getInfo sets the page number
 * on the receiver's mPage, then hands a fresh SearchEngineBll and that page to BllObject.Get.
 * Results are read from the returned object, not the shared one.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.solrano.home.setting.bean.SearchEngineInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchEngineBll extends BllXmlPull
{

    private static final long serialVersionUID = -8992130017400353240L;
    private static SearchEngineBll seBll = null;
    private SearchEngineInfo info = null;
    public List<SearchEngineInfo> engineList = new ArrayList<SearchEngineInfo>();

    public static SearchEngineBll getInstance()
    {
	if (seBll == null)
	{
	    seBll = new SearchEngineBll();
	}
	return seBll;
    }

    @Override
    public boolean isEmpty()
    {
	return false;
    }

    public SearchEngineBll getInfo(Context context, String url, String post,
	    int num)
    {
	SearchEngineBll bll = new SearchEngineBll();
	// With a null mPage the num argument is ignored. For example, num 2 on a present page calls
	// setP(2).
	if (null != mPage)
	{
	    mPage.setP(num);

	}
	bll = (SearchEngineBll) BllObject.Get(bll, context, url, post, mPage);

	return bll;
    }

    @Override
    protected void startTag(String name) throws Exception
    {
	// Every opening tag reaches the superclass before the engine fields are checked.
	super.startTag(name);
	if ("engine".equals(name))
	{
	    info = new SearchEngineInfo();

	} else if ("enginename".equals(name))
	{
	    info.setName(getText());

	} else if ("engineurl".equals(name))
	{
	    info.setUrl(getText());
	} else if ("imgurl".equals(name))
	{
	    info.setImgUrl(getText());
	}

    }

    @Override
    protected void endTag(String name) throws Exception
    {
	super.endTag(name);
	if ("engine".equals(name) && info != null)
	{
	    engineList.add(info);
	}
    }

}
