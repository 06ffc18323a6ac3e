/*
 * An ImageView that acts as a button by swapping bitmaps loaded from a ReadZip. init loads either
 * a normal/pressed pair or, when more than two names are given, a list of images, then installs a
 * touch listener. On press the listener shows the pressed image and calls pushdown; on release or
 * cancel it shows the normal image again, as self_lock_btn allows, and calls popup. reset and
 * change_ico set the image from code, and current_bmp records which image is shown.
 */
package my.veltedex;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class myImageButton extends ImageView { 
	public interface callback {
		void pushdown(myImageButton bt);
		void popup(myImageButton bt);
	}
	public Bitmap nor_bmp,down_bmp; 
	Bitmap bk_list[];
	/**
	 * 0 means nor_bmp, 1 means down_bmp, and 10 or more means bk_list[current_bmp - 10].
	 */
	int current_bmp=0;
	/**
	 * Flips between 0 and 1 on each press, so with self_lock_btn 1 the button stays down after odd
	 * presses.
	 */
	public int click_count=0;
	/**
	 * 0 restores the normal image on every release, 1 restores it only when click_count is back to
	 * 0, and any other value never shows down_bmp.
	 */
	public int self_lock_btn=0;
	callback cb;
	public myImageButton(Context context)
	{
		super(context); 

	} 

    /**
     * A name array of length 2 or less must still have at least two entries, since bk_name[1] is
     * read. Null names or pictures that fail to load leave their slots null.
     */
    public void init(ReadZip read_zip,String bk_name[],callback _cb){
    	cb=_cb;

    	if(  bk_name.length >2)//control button
    	{
    		bk_list = new Bitmap[bk_name.length];
    		for(int x=0;x<bk_name.length;x++)
    		{
    			if( bk_name[x] != null)
    			{
    				Bitmap bm_x = read_zip.get_pic(bk_name[x]);
    				if(  bm_x !=null)
    				{
    					bk_list[x] = bm_x;
    					if(x==0)this.setImageBitmap(bk_list[0]);
    				}
    			}
    		}

    	}else{//normal button
    	if(bk_name[0]!= null){
    		Bitmap bm_x = read_zip.get_pic(bk_name[0]);
    		if(  bm_x !=null)
    		{
    			nor_bmp= bm_x;
    			this.setImageBitmap(bm_x);
    			
    		}
    	}
    	if(bk_name[1]!= null){
    		Bitmap bm_x = read_zip.get_pic(bk_name[1]);
    		if(  bm_x !=null)down_bmp= bm_x;
    	}
    	}
    	this.setOnTouchListener(new OnTouchListener() { 
    		public boolean onTouch(View view, MotionEvent event) { 
        		if(event.getAction() ==MotionEvent.ACTION_DOWN){ 
                   click_count++;
                   click_count %= 2;
                   if( self_lock_btn == 0 || self_lock_btn ==1)
                   {
                       if(down_bmp !=null)
                       {
                    	   setImageBitmap(down_bmp);   
                    	   current_bmp = 1;
                       }
                   }
        		          if(cb != null) cb.pushdown( myImageButton.this);

        		} else if(event.getAction() ==MotionEvent.ACTION_OUTSIDE )
        				{ 
        			if (nor_bmp != null){
        				if(self_lock_btn ==1){
        					if( click_count ==0){
        						setImageBitmap(nor_bmp);   
        						current_bmp = 0;
        					}
        					}else if( self_lock_btn == 0)
        					{
        						setImageBitmap(nor_bmp);   
        						current_bmp = 0;
        					}
        			}
        				} else if(event.getAction() ==MotionEvent.ACTION_UP || event.getAction() ==MotionEvent.ACTION_CANCEL ){ 
                        		if (nor_bmp != null){
                        			if(self_lock_btn ==1){
                        				if( click_count ==0){
                        					setImageBitmap(nor_bmp);   
                        					current_bmp = 0;
                        				}
                        				}else if( self_lock_btn == 0)
                        				{
                        				setImageBitmap(nor_bmp);   
                        				current_bmp = 0;
                        				}
                        		}
                        		if(cb != null) cb.popup( myImageButton.this);
                        		} 
        		// Consumes every event, so the view's own click handling never sees them.
        		return true; 
        		} 
        		}); 
        		} 
    /**
     * A normal/pressed button goes back to nor_bmp; a list button shows bk_list[0] and records it
     * as 10.
     */
    public void reset(){
    	click_count=0;
    	if( nor_bmp!=null){
    		setImageBitmap(nor_bmp);  
    		current_bmp = 0;
    	}else if( bk_list!=null && bk_list[0]!=null)
    	{
    		setImageBitmap(bk_list[0]); 
    		current_bmp = 10;
    	}
    }
    /**
     * Ids 0 and 1 also set click_count to match; ids from 10 up index bk_list, e.g. 12 shows
     * bk_list[2].
     */
    public void change_ico( int id)
    {
    	if( id == 0)
    	{
    		if (nor_bmp != null)
    		{
    			setImageBitmap(nor_bmp);  
    			current_bmp = id;
    			click_count=0;
    		}
    	}else if( id == 1)
    	{
    		if (down_bmp != null)
    		{
    			setImageBitmap(down_bmp);  
    			current_bmp = id;  
    			click_count=1;
    		}
    	}
    	
    	else if( id >= 10 && bk_list[id-10] !=null)
    	{
    		
    		cUtils.trace( "id:"+id);
    		setImageBitmap(bk_list[id-10]);  
    		current_bmp = id; 
    	}    	
    	
    }
    /**
     * True once init has loaded at least one bitmap or created a list, even a list whose slots are
     * all null.
     */
    public boolean can_use()
    {
    	if( nor_bmp!=null || down_bmp!=null || (bk_list !=null && bk_list.length>0)     )return true;
    	else return false;
    	
    }
    
}
