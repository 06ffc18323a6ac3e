/*
 * Holds one user that can be mentioned with "@": icon string, nickname, at-name, file id and
 * whether the user is chosen. The two four-argument constructors differ in the fourth value. One
 * sets the at-name and leaves isChoose false; the other sets isChoose and leaves the at-name null.
 */
package my.RalraLin;

public class AtItemInfo {
    
    private String mStrOfUserIcon;
    
    private String mStrOfUserNickName;
    
    private String mStrAtName;
    
    private String mStrOfFileId;
    
    private boolean isChoose;

    public AtItemInfo() { 

    }

    public String getStrOfFileId() {
        // A null or whitespace-only id is replaced in the field itself with "_null". Later calls
        // and toString then see "_null", but toString called before this getter shows the raw
        // value.
        if(mStrOfFileId==null||mStrOfFileId.trim().length()==0){
        	mStrOfFileId="_null";//无fileId时设为"_null"
		}
		return mStrOfFileId;
	}

	public void setStrOfFileId(String mStrOfFileId) {
		this.mStrOfFileId = mStrOfFileId;
	}

    public AtItemInfo(String mStrOfUserIcon, String mStrOfUserNickName,String mStrAtName, String mStrOfFileId) {
        this.mStrOfUserIcon = mStrOfUserIcon;
        this.mStrOfUserNickName = mStrOfUserNickName;
        this.mStrAtName=mStrAtName;
        this.mStrOfFileId = mStrOfFileId;
    }

    /**
     * This constructor never sets mStrAtName, so getmStrAtName returns null until setmStrAtName is
     * called.
     */
    public AtItemInfo(String mStrOfUserIcon, String mStrOfUserNickName,String mStrOfFileId,boolean isChoose) {
        this.mStrOfUserIcon = mStrOfUserIcon;
        this.mStrOfUserNickName = mStrOfUserNickName;
        this.mStrOfFileId = mStrOfFileId;
        this.isChoose=isChoose;
    }

    public String getStrOfUserIcon() {
        return mStrOfUserIcon;
    }

    public void setStrOfUserIcon(String mStrOfUserIcon) {
        this.mStrOfUserIcon = mStrOfUserIcon;
    }

    public String getStrOfUserNickName() {
        return mStrOfUserNickName;
    }

    public void setStrOfUserNickName(String mStrOfUserNickName) {
        this.mStrOfUserNickName = mStrOfUserNickName;
    }
    
	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
	

    public String getmStrAtName() {
		return mStrAtName;
	}

	public void setmStrAtName(String mStrAtName) {
		this.mStrAtName = mStrAtName;
	}

	@Override
	public String toString() {
		return "AtItemInfo [mStrOfUserIcon=" + mStrOfUserIcon
				+ ", mStrOfUserNickName=" + mStrOfUserNickName + ", mStrAtName="
				+ mStrAtName + ", mStrOfFileId=" + mStrOfFileId + ", isChoose="
				+ isChoose + "]";
	}

}
