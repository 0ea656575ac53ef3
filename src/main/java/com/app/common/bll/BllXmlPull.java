package com.app.common.bll;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.Serializable;

/**
 * 服务器 XML 应答的解析基类 (XmlPull)。每个开始标签调用 {@link #startTag(String)}, 每个结束标签调用
 * {@link #endTag(String)}; 子类在 startTag 里用 {@link #getText()} 等读取叶子标签的内容。
 * <p>
 * 基类处理 {@code <resultinfo code="1" msg=".."/>} (第 0 个属性为结果码, 第 1 个为说明) 与分页
 * {@code <pageinfo p=".." ps=".." total=".."/>}。对象可序列化作缓存, 子类的临时字段应为 transient。
 */
public abstract class BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 请求的语言, 作为参数 lang 发送 */
	public String mLanguage;
	/** 下一次要请求的页, 由应答的 pageinfo 得出 */
	public CPage mPage;
	/** 请求结果, 不为 null */
	public CResult mResult = new CResult();

	private transient XmlPullParser mParser;

	/** 没有解析到内容时为 true */
	public abstract boolean isEmpty();

	/**
	 * 开始标签。基类读取 resultinfo 与 pageinfo 的属性, 不读取标签内容。
	 */
	protected void startTag(String tag) throws Exception {
		if ("resultinfo".equals(tag)) {
			if (getAttributeCount() > 0) {
				mResult.mResultCode = getAttributeValueInt(0);
			}
			if (getAttributeCount() > 1) {
				mResult.mResultMsg = getAttributeValue(1);
			}
		} else if ("pageinfo".equals(tag)) {
			int p = attrInt("p", 1);
			int ps = attrInt("ps", CPage.DEFAULT_PAGE_SIZE);
			int total = attrInt("total", -1);
			mPage = new CPage(p + 1, ps, total);
		}
	}

	/** 结束标签。基类不做事, 可重复调用。 */
	protected void endTag(String tag) throws Exception {
	}

	/** 当前叶子标签的文字内容; 读完后解析器停在它的结束标签 */
	protected String getText() throws Exception {
		return mParser.nextText();
	}

	/** 当前叶子标签的整数内容, 空时为 0 */
	protected int getTextInt() throws Exception {
		String text = getText().trim();
		return text.length() == 0 ? 0 : Integer.parseInt(text);
	}

	protected int getAttributeCount() {
		return mParser.getAttributeCount();
	}

	protected String getAttributeValue(int index) {
		return mParser.getAttributeValue(index);
	}

	protected int getAttributeValueInt(int index) {
		return Integer.parseInt(getAttributeValue(index).trim());
	}

	private int attrInt(String name, int def) {
		String value = mParser.getAttributeValue(null, name);
		return value == null || value.trim().length() == 0 ? def : Integer
				.parseInt(value.trim());
	}

	/**
	 * 解析应答 (UTF-8 或 XML 声明的编码)。
	 */
	void parse(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		mParser = parser;
		try {
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					startTag(tag);
					// getText() 已读到结束标签
					if (parser.getEventType() == XmlPullParser.END_TAG) {
						endTag(tag);
					}
				} else if (type == XmlPullParser.END_TAG) {
					endTag(parser.getName());
				}
				type = parser.next();
			}
		} finally {
			mParser = null;
		}
	}
}
