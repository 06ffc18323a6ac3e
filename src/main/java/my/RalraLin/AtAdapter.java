/*
 * Supplies AtItemInfo rows to a list view, reusing AtItemLayout rows, and implements
 * SectionIndexer for jumping by initial letter. initSections must run after the items are in place
 * and before getPositionForSection is called, because it builds letterPos (one initial per item
 * with a non-empty nickname) and tagPos (the first index of each distinct initial, in list order).
 * getPositionForSection turns a section number into a letter counted from 'A'. If no group has
 * that letter, it falls back to the group just before it.
 */
package my.RalraLin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

public class AtAdapter extends BaseAdapter implements SectionIndexer{
    public ArrayList<String> letterPos;//各项昵称的首字母
    public ArrayList<Bundle> tagPos;   //每个首字母分组首次出现的位置
    public List<AtItemInfo> AllItems;
    /**
     * Maps each initial to the index of its first occurrence; it is used only while building
     * tagPos, to skip repeated initials.
     */
    public Bundle bundle; 
    private Context mCurCtx;
    
    public AtAdapter(Context context) {
        mCurCtx = context;
        AllItems = new ArrayList<AtItemInfo>();
    }
    public void initSections(){
		letterPos = new ArrayList<String>();
		tagPos = new ArrayList<Bundle>();
		for(int i = 0;i<AllItems.size();i++){
			String element;
			element = AllItems.get(i).getStrOfUserNickName();
			if(element != null &&element.length() > 0){
				String firstChar = element.substring(0,1).toUpperCase();
				// A first character outside A–Z after uppercasing (a digit, a Chinese character or
				// a symbol) is filed under "#": "bob" gives "B", "7up" gives "#".
				if(firstChar.charAt(0)<='Z' && firstChar.charAt(0)>='A'){
					letterPos.add(firstChar);
				}else {
					firstChar = "#";
					letterPos.add(firstChar);
				}
			}
		}
		bundle = new Bundle();
		// Example: letterPos [A, A, B, #, B] gives tagPos [{A,0}, {B,2}, {#,3}]; the repeated A
		// and the second B are skipped because their keys are already in the bundle.
		for(int mi = 0;mi<letterPos.size();mi++){
			if (!(bundle.containsKey(letterPos.get(mi)))) {
				bundle.putInt(letterPos.get(mi), mi);
				Bundle b = new Bundle();
				b.putInt("pos", mi);
				b.putString("letter", letterPos.get(mi));
				tagPos.add(b);
			}
		}
	}
    
	public void setAllItem(ArrayList<AtItemInfo> curAllItem) {
	    AllItems = curAllItem;
	}
	
	public void clear()
	{
	    AllItems.clear();
	    // Only clear notifies the view; after add, remove or setAllItem the caller must call
	    // notifyDataSetChanged itself.
	    this.notifyDataSetChanged();
	}
	
	public void add(AtItemInfo item)
	{
	    AllItems.add(item);
	}
	
	public void remove(AtItemInfo item)
	{
	    AllItems.remove(item);
	}
	
    @Override
    public int getCount() {
        return AllItems.size();
    }

    @Override
    public AtItemInfo getItem(int position) {
        return AllItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return super.areAllItemsEnabled();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When convertView is given it is reused, so it must be an AtItemLayout made by this
        // adapter; every row is rebound through initItem.
        AtItemLayout curAtItemLayout = (AtItemLayout)convertView;
        if (curAtItemLayout == null)
        {
            curAtItemLayout = new AtItemLayout(mCurCtx);
        }
        
        curAtItemLayout.initItem(AllItems.get(position)); 
        return curAtItemLayout;
    }
    //根据分组的首径字母首次出现的位置
	@Override
	public int getPositionForSection(int section) {
		int result = -1;
		int preIndex = 0;
		if(tagPos.size()>0){
			char a;
			// Section 0 maps to 'A', 1 to 'B', and so on.
			a = (char)(section + 'A');
			String letter = String.valueOf(a);
			// Trace for section 2 ('C') with tagPos A at 0, B at 2, D at 5: 'C' is past A and B,
			// so preIndex becomes 2, and it stops at D. result stays -1 and becomes 1, giving B's
			// position 2.
			for(int i=0;i<tagPos.size();i++){
				String curTag = tagPos.get(i).get("letter").toString();
				if(letter.compareToIgnoreCase(curTag)<0){//0 相等 -1小 1大
					preIndex = i;
					break;
				}else if( curTag.compareToIgnoreCase(letter)==0){
					result = i;
					break;
				}
				preIndex = i + 1;
			}
		}
		if(result==-1){//不存在这个分组，参照前一个分组
			result = preIndex-1;
			if(result<0){
				result = 0;
			}
		} 
		return tagPos.get(result).getInt("pos");
	}
	@Override
	public int getSectionForPosition(int position) {
		// Returns the position unchanged rather than the index of its section.
		return position;
	}
	@Override
	public Object[] getSections() {
		return null;
	}
}
