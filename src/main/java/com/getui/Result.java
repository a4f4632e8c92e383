/*
 * Holds five strings, with plain getters and setters and no checks. toString prints all five in
 * bracketed name=value form, e.g. "Result [Template=a, Content=b, Url=null, Section=null,
 * NodeId=null]".
 */
package com.getui;

public class Result {
	String Template;
	String Content;
	String Url;
	String Section;
	String NodeId;

	public String getTemplate() {
		return Template;
	}

	public void setTemplate(String template) {
		Template = template;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getSection() {
		return Section;
	}

	public void setSection(String section) {
		Section = section;
	}

	public String getNodeId() {
		return NodeId;
	}

	public void setNodeId(String nodeId) {
		NodeId = nodeId;
	}

	@Override
	public String toString() {
		return "Result [Template=" + Template + ", Content=" + Content
				+ ", Url=" + Url + ", Section=" + Section + ", NodeId="
				+ NodeId + "]";
	}
}
