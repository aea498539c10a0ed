/*
 * Holds what a song-library request returned: the request's type, id and sig, plus playlist XML
 * held either as bytes or as a file, with resultType kept as a separate tag. The nested QukuType
 * maps each request kind to the string its toString produces, and ResultType lists the outcome
 * values bytes, file, none and not_modified.
 */
package cn.zenrevik.base.bean;

import java.io.File;

/**
 * 用于接收从歌曲库获取歌单的网络数据
 *
 */
public class QukuResult{
	public static enum QukuType{
		unknow,
        recommend,
        library,
        librarynew,
        sublist;
		@Override
		public String toString() {
			// The strings differ from the constant names; for example, library gives "musiclib",
			// and unknow, like the default branch, gives an empty string.
			String retString = "";
			switch (this) {
			case unknow:
				retString = "";
				break;
			case recommend:
				retString = "recommend";
				break;
			case library:
				retString = "musiclib";
				break;
			case librarynew:
				retString = "xh_newquku";
				break;
			case sublist:
				retString = "sub_list";
				break;
			default:
				retString = "";
				break;
			}
			return retString;
		}
	}

	 public static enum ResultType {
         bytes, file, none, not_modified
     }

	private long id = 0;
	private String sig;
    private QukuType qukuType = null;
    private ResultType resultType = ResultType.none;
    private byte[] xmlBytes = null;
    private File xmlFile = null;

	public QukuResult() {}

    /**
     * The no-argument constructor leaves resultType at none, while this one starts at not_modified
     * with no XML attached.
     */
    public QukuResult(QukuType qukutype, long id, String sig){
        this.qukuType = qukutype;
        this.id = id;
        this.sig = sig;
        this.resultType = ResultType.not_modified;
    }
	
	/**
	 * 获取从服务器获取到的歌单xml内容
	 * @return 歌单xml内容
	 */
	public byte[] getXmlBytes(){
		return xmlBytes;
	}
	
	/**
	 * 设置从服务器获取到的歌单xml内容
	 * @param xmlBytes 歌单xml内容
	 */
	public void setXmlBytes(byte[] xmlBytes){
		// The array is stored and later returned as the same reference, so changes made by either
		// side are shared.
		this.xmlBytes = xmlBytes;
	}

	
	/** ---------------- 获取/修改 sig ------------------ **/

	/**
	 * 获取sig
	 * @return 歌单sig
	 */
	public String getSig(){
		return sig;
	}
	
	/**
	 * 设置sig
	 * @param sig 歌单sig
	 */
	public void setSig(String sig){
		this.sig = sig;
	}
	
	/** ---------------- 获取/修改 id ------------------ **/

	/**
	 * 获取id
	 * @return 歌单id
	 */
	public long getId(){
		return this.id;
	}
	
	/**
	 * 设置id
	 * @param id 歌单id
	 */
	public void setId(long id){
		this.id = id;
	}
	
	/** ---------------- 获取/修改 qukuType ------------------ **/

	/**
	 * 获取歌单类型。
	 * @return 歌单类型
	 */
	public QukuType getQukuType(){
		return this.qukuType;
	}
	
	/**
	 * 设置歌单类型。
	 * @param qukuType 歌单类型
	 */
	public void setQukuType(QukuType qukuType){
		this.qukuType = qukuType;
	}
	
	/** ---------------- 获取/修改 resultType ------------------ **/
	/**
	 * 获取歌单数据类型。
	 * @return 返回歌单数据类型
	 */
	public ResultType getResultType(){
		return resultType;
	}
	
	/**
	 * 设置歌单数据类型。
	 * @param resultType 返回歌单数据类型
	 */
	public void setResultType(ResultType resultType){
		this.resultType = resultType;
	}

    public File getXmlFile() {
        return xmlFile;
    }

    /**
     * None of the setters change resultType; callers update it themselves when they attach bytes
     * or a file.
     */
    public void setXmlFile(File xmlFile) {
        this.xmlFile = xmlFile;
    }
}
