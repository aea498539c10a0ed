/*
 * Carries the title, content, target link and image link for one share action, plus three extra
 * text fields: weiboContent, wxContent and qzoneContent.
 */
package cn.zenrevik.base.bean;

/**数据承载类
 * 接收分享文件的信息类
 *
 */
public class ShareMsgInfo {
	private String title;
	private String content;
	private String targetUrl;
	private String imageUrl;
	private String weiboContent;
	private String wxContent;
	private String qzoneContent;
	
	/**
	 * The four-argument form leaves weiboContent, wxContent and qzoneContent null, so readers of
	 * those getters must handle null.
	 */
	public ShareMsgInfo(String title, String content, String targetUrl, String imageUrl) {
		this.title = title;
		this.content = content;
		this.targetUrl = targetUrl;
		this.imageUrl = imageUrl;
	}
	
	/**
	 * Sets all seven fields at once; super() only runs Object's constructor.
	 */
	public ShareMsgInfo(String title, String content, String targetUrl,
			String imageUrl, String weiboContent, String wxContent,
			String qzoneContent) {
		super();
		this.title = title;
		this.content = content;
		this.targetUrl = targetUrl;
		this.imageUrl = imageUrl;
		this.weiboContent = weiboContent;
		this.wxContent = wxContent;
		this.qzoneContent = qzoneContent;
	}

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getTargetUrl() {
		return targetUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Returns null unless a value came from the seven-argument constructor or setWeiboContent; the
	 * wx and qzone getters behave the same way.
	 */
	public String getWeiboContent() {
		return weiboContent;
	}

	public String getWxContent() {
		return wxContent;
	}

	public String getQzoneContent() {
		return qzoneContent;
	}

	public void setWeiboContent(String weiboContent) {
		this.weiboContent = weiboContent;
	}

	public void setWxContent(String wxContent) {
		this.wxContent = wxContent;
	}

	public void setQzoneContent(String qzoneContent) {
		this.qzoneContent = qzoneContent;
	}
}
