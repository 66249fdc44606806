/*
 * Shows a scrolling text screen that describes paid text messages and, on a key press, sends them
 * one at a time through a Verifier, then shows a success or failure image. enter runs initScreen,
 * which picks the text from SENDCOUNT and GameState.hintState, loads the screen image and fills
 * the message body from a resource. paint scrolls the wrapped lines, and update handles the two
 * keys. sendSms blocks until onResult, called back by the Verifier, sets sendPending and
 * sendSucceeded. SENDCOUNT, the number of messages still to send, is static; saveSendCount stores
 * it in a record store and loadSendCount2 reads it back.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class SendScreen extends Scene implements VerifyCallback
{
	/**
	 * 短信发送管理
	 */
	private Verifier sender; 
	

	/**
	 * 短信同步标识 
	 */ 
	private boolean sendPending = false;                  
	/**
	 * sendRequested makes sendSms call verify once per call. sendPending is set by onResult and
	 * ends the wait.
	 */
	private boolean sendRequested = false;

	/**
	 * 发送信息状态
	 */ 
	public static boolean allSent = false;
	/** 本条计费信息是否发送成功*/ 
	public boolean sendSucceeded = false;
	/**发送信息结束,显示提示图片*/
	public boolean finished = false;

	/**
	 * Wrapped lines for the current text, rebuilt by setInfo. It is static, so all instances share
	 * it, and paint reads it on every frame.
	 */
	private static Vector infoLines;
	private static final Font infoFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Messages still to send for type 0. update decrements it after each success and saves it, and
	 * loadSendCount2 may overwrite it from storage. The text shows 3-SENDCOUNT as already sent, so
	 * with SENDCOUNT 1 it reads two sent and one left.
	 */
	public static int SENDCOUNT=3;
	/**
	 * Text type last chosen by setInfo, 0 or 1. update switches on it to pick which code row to
	 * send.
	 */
	private static int infoType = 0;

	private javax.microedition.lcdui.Image tuiImage=null;

	/**
	 * Each row holds a destination and a message text. Row 0 is used for type 0 and row 1 for type
	 * 1, and loadSmsText replaces the text column of every row.
	 */
	private static String[][] smsCodes =
	{
		// peer 目标地址 | text 短信
		{ "10661234", "YOUR_CHARGE_CODE" },
		{ "10661234", "YOUR_CHARGE_CODE" } 
	};


	/**滚动文字*/
	public long lastScrollTime;//上次滚动时间 
	/**
	 * Height of the scrolling text box. paint fits (viewHeight-13)/fontHeight whole lines into it.
	 */
	public int viewHeight=95; 
	public int lineCount;//行数 
	/**
	 * Top of the first text line. paint moves it up 5 pixels at most once per 150 ms and resets it
	 * below the box once all lines have passed.
	 */
	public int scrollY=0;//每行y坐标 

	/** 构造器*/ 
	public SendScreen ( GameCanvas game, byte state )
	{
		super( game, state );

		// allSent is static and may still hold the result of an earlier screen, so each new screen
		// starts it from false.
		allSent = false;// 清空发送状态
		sender = new Verifier( game.midlet );
		// Verifier reports its result back through onResult on this object.
		sender.callback = this;
	}


	/** 初始化短信显示界面:依semdcount决定显示文字*/ 
	private static void setInfo(int type)
	{
		System.err.println("setInfo : " + type);
		// The old vector is emptied before being replaced by the wrapped result.
		if ( infoLines != null )
		{
			infoLines.removeAllElements();
		}

		// Type 0 states how many messages are sent and left, based on SENDCOUNT; type 1 has fixed
		// counts. Lines are wrapped to three fifths of the screen width. Any other type leaves
		// infoLines emptied but still sets infoType.
		if (type == 0) 
			infoLines = TextUtil.wrapText("可永久开启游戏."+"信息费2元/条（共3条，合计6元），不含通信费。客服电话:4001234567。"
					+"您已经发送"+(3-SENDCOUNT)+"条短信,还需发送"+SENDCOUNT+"条短信", GameCanvas.fontHolder, ScreenSize.width*3/5);	 
		else if (type == 1) {
			infoLines = TextUtil.wrapText("是否想要续命继续挑战," 
					+ "信息费2元/条（共1条，合计2元），不含通信费。客服电话:4001234567。"
					+"您已经发送"+(1-1)+"条短信,还需发送"+1+"条短信"	, GameCanvas.fontHolder, ScreenSize.width*3/5);	 
		}
		 infoType = type;
	}

	// //////////////////////////////////////////////////////////////////////////
	// 初始化///////////////////////////////////////////////////////////////////

	/**初始化短信显示界面*/ 
	private void initScreen()
	{	     

		MenuScreen.loadBackgroundFrames();   
		System.err.println("initScreen ... "+ SENDCOUNT);

		// When messages remain, the counting text is used. With none left, the single-message text
		// is set only when hintState is 2; otherwise infoLines and infoType keep their previous
		// values.
		if(SENDCOUNT!=0){
			setInfo( 0 );
			System.err.println("sendCount : " + SENDCOUNT);
			//O 普通计费

		} else if ( GameState.hintState == 2 ) {	
			setInfo( 1 );
		}

		try // 试图装载背景图片
		{
			// The image is loaded once and kept. A load failure leaves tuiImage null and is
			// ignored here.
			if(tuiImage==null){
				tuiImage=javax.microedition.lcdui.Image.createImage("/tui1.png");
			}

		}catch ( java.lang.Exception e 	){
		}

		
		//读短信内容 
		loadSmsText();

	}   



	/**
	 * 从资源文件中读短信文本 loadSmsText
	 */ 	
	private static void loadSmsText()
	{
		String str =SystemUtil.readResourceText("/jifei.txt");
		for ( int i = 0; i < smsCodes.length; i++ )
		{
			// The resource text gets a fixed prefix and a space and is written into every row, so
			// both rows send the same text.
			smsCodes[i][1] = "5728 "+str; 
			System.out.println("str"+str);
		}

	}

	// //////////////////////////////////////////////////////////////////////////
	// 绘画///////////////////////////////////////////////////////////////////

	
	/**
	 * 绘制短信发送主画面
	 */ 
	public final void paint ( Graphics g )
	{	try
	{
		// Line spacing below comes from this small font, while the box size uses
		// GameCanvas.fontHeight.
		int h = infoFont.getHeight(); 

		// 清空背景
		g.setColor( 0x00000000 );
		g.fillRect( 0, 0, ScreenSize.width, ScreenSize.height );
		MenuScreen.drawScrollingBackground( g, true);

		// 准备
		g.setFont( infoFont );   
		// x and y place a 240 by 240 area at the screen centre; on a 176-pixel-wide screen, x is
		// (176-240)>>1 = -32.
		int x = (ScreenSize.width - 240) >> 1;
		int y = (ScreenSize.height - 240) >> 1; 

		// Once finished, the title overlay replaces the image and text. The whole body is inside a
		// try, so any exception ends drawing for that frame without a trace.
		if(finished){ 
			//绘制标题
			MenuScreen.drawTitleOverlay(g);
		} else {
			GraphicsUtil.drawImageAnchored( g,tuiImage,   0,0,tuiImage.getWidth(),  tuiImage.getHeight(), x+1, y+52,Graphics.TOP | Graphics.LEFT );
			x+=12;
			y+=55;

			//绘制信息{背景透明,字体黑色}(边界粗体白色)
			//设置行字体色彩 color
			g.setColor(0x00000000);

			 // With viewHeight 95 and a 16-pixel font, lineCount is (95-13)/16 = 5 lines.
			 lineCount=(viewHeight-13) / GameCanvas.fontHeight;

            //设置滚动文字框     
			g.setClip(0, y + ((viewHeight-lineCount*GameCanvas.fontHeight) >> 1), ScreenSize.width, lineCount*GameCanvas.fontHeight );

            //延迟时间
            long delayTime=System.currentTimeMillis()-lastScrollTime;
            
            //时间间隔>=150，移动屏幕
            if(delayTime>=150L){  
           	    // Each step moves the text 5 pixels up, so it scrolls at most about 33 pixels a
           	    // second.
           	    this.scrollY=this.scrollY-5;
           	 lastScrollTime=System.currentTimeMillis();
            }   
                     
           // 文字全部滚出后从底部重新开始
           if ( this.scrollY< (y-infoLines.size()*GameCanvas.fontHeight)	) 
           {	this.scrollY=y+lineCount*GameCanvas.fontHeight;   
            }
           
		    //绘制文字
		  for ( int i = 0; i < infoLines.size(); i++ ) {
			     // These are passed as text colour and shadow colour, so the text is drawn black
			     // over a white offset copy.
			     int colorBK=0x0000000;
			     int colorFT=0x00FFFFFF;
		         String line = (String)infoLines.elementAt( i ); 
		         // Each line sits h below the previous one, offset by scrollY and by half the
		         // space left over in the box.
		         drawShadowText( g, line, x, this.scrollY+((viewHeight-lineCount*GameCanvas.fontHeight) >> 1)+h*i, colorBK,colorFT);    
		}    
		  // Resets the clip to the full screen so later drawing is not cut to the text box.
		  g.setClip(0, 0, ScreenSize.width, ScreenSize.height );
		}
		if ( !finished )
		{
			// The soft key layout depends on MenuScreen.state and hintState; once finished, the
			// first argument changes to -1.
			if (MenuScreen.state== 6 
					|| GameState.hintState==1 
					||GameState.hintState==2   )
			{
				GameCanvas.drawSoftKeys( g, 0, 4 );
			}	else {
				GameCanvas.drawSoftKeys( g, 0, 5 );
			}
		}
		else
		{
			if (MenuScreen.state== 6 
					|| GameState.hintState==1 
					|| GameState.hintState==2) 
			{
				GameCanvas.drawSoftKeys( g, -1, 4 );
			}
			else
			{
				GameCanvas.drawSoftKeys( g, -1, 5 );
			}
		}
	}catch (java.lang.Exception e){
		
	}
	}

/**
 * Draws the shadow colour twice, one pixel down and one pixel down-right, then the text colour on
 * top at the given point, all anchored top-left.
 */
private static void drawShadowText(Graphics g,String text,int x,int y, int textColor,int shadowColor){
	 
    g.setColor(shadowColor);
	g.drawString(text, x,y+1,Graphics.TOP|Graphics.LEFT);
	g.drawString(text, x+1,y+1,Graphics.TOP|Graphics.LEFT);
	g.setColor(textColor); 
	g.drawString(text, x,y,Graphics.TOP|Graphics.LEFT);
}
	
	// //////////////////////////////////////////////////////////////////////////
	// 更新///////////////////////////////////////////////////////////////////


	/**短信发送管理*/
	public final void update ()
	{
		// The second key is checked only in the else branch, so the first key wins when both are
		// down. After finished, this key sends nothing more.
		if ( KeyState.isDown( 65536 ) )
		{   
			if ( finished)
				return;

			// 是否发送成功
			sendSucceeded = false;

			// Type 0 sends one message per key press until SENDCOUNT reaches zero, and a failure
			// ends the screen with allSent false. Type 1 sends once and ends either way, with
			// allSent taking the result.
			switch ( infoType )
			{
			case 0:
				// 发送首充计费短信
				if ( SENDCOUNT > 0)
				{
					sendSucceeded = sendSms( smsCodes[0][0], smsCodes[0][1] );
					if ( sendSucceeded )
					{
						// The count is saved before the text is rebuilt, so the stored value and
						// shown counts match. For example, from 3, one success stores 2 and shows
						// one sent, two left.
						SENDCOUNT--;
						System.err.println("save start sendCount : " + SENDCOUNT);
						//保存发送的短信条数
						saveSendCount(); 
						setInfo( infoType );
						System.err.println(" save over sendCount : " + SENDCOUNT);
					}
					else
					{
						finished = true;
						allSent = false;
					}
					// After the third success SENDCOUNT is 0, so allSent becomes true and the
					// screen finishes.
					if ( SENDCOUNT <= 0 )
					{
						// 发送短信成功
						allSent = true;
						 finished = true;
					}
				}
				break;
			case 1:
				// 通关继续计费
				allSent = sendSms( smsCodes[1][0], smsCodes[1][1] );
				finished = true;
				break;
			}

			if ( finished )
			{// 显示短信发送结果界面
				// The content background is loaded once. buttonImage is cleared first, so the null
				// checks below always load the result image for this outcome.
				try
				{ 
					// 加载内容背景图片
					if ( MenuScreen.contentImage == null )
					{
						MenuScreen.contentImage = javax.microedition.lcdui.Image.createImage( "/content.png" );
					}
					MenuScreen.buttonImage = null;
					// 加载成功或失败图片
					if ( allSent )
					{
						if ( MenuScreen.buttonImage == null )
							MenuScreen.buttonImage = javax.microedition.lcdui.Image.createImage( "/sendOK.png" );
					}
					else
					{
						if ( MenuScreen.buttonImage == null )
							MenuScreen.buttonImage = javax.microedition.lcdui.Image.createImage( "/sendFail.png" );
					}
				}
				catch ( java.lang.Exception e )
				{
				}
			}
		}
		else if(KeyState.isDown(131072))  
		{ 

			// With hintState 1, success moves to scene 3. Failure resets the hint fields and
			// GameState.state to their start values and changes scene with argument 2. Both text
			// types behave the same.
			if ( GameState.hintState == 1)
			{   
				switch ( infoType )
				{
				case 0:
					if ( allSent )
					{  
						GameCanvas.instance.changeScene( (byte) 3 );
					}
					else
					{ 
						//发送短信失败,取消保存等级 
						GameState.attempts = 0;
						GameState.lastHintItem = -1;
						GameState.hintStreak = 0;
						GameState.hintState = -1;
						allSent = false;
						MenuScreen.buttonImage = null;
						MenuScreen.contentImage = null;
						GameState.state=-1;
						game.changeSceneWithArg( (byte) 2, (byte) 2 ); 
					} 
					break;
				case 1:
					if ( allSent )  
					{
						GameCanvas.instance.changeScene( (byte) 3 );
					} 
					else
					{
						GameState.attempts = 0;
						GameState.lastHintItem = -1;
						GameState.hintStreak = 0;
						GameState.hintState = -1; 
						allSent = false;
						MenuScreen.buttonImage = null;
						MenuScreen.contentImage = null;
						GameState.state=-1;
						game.changeSceneWithArg( (byte) 2, (byte) 2 );
					}

					break;
					
				}
			} 
			else if ( GameState.hintState == 2)
			{
				// 发送短信失败
				if(GameState.attempts<3){
					GameState.attempts++;
					GameCanvas.instance.changeScene( (byte) 3 );
				} 
			}
			else
			{
				// For any other hintState, this key sets GameCanvas.running to false.
				GameCanvas.running = false;
			}
		}    
	}


	/**
	 * 短信发送结果
	 */
	private boolean sendSms( String peer, String text)
	{

		sendRequested = true;
		// sendPending is cleared first so that a result from an earlier send does not end this
		// wait.
		sendPending = false;

		// Loops until onResult sets sendPending, so it does not return if onResult is never called.
		while ( sendPending == false )
		{
			if ( sendRequested )
			{
				sender.verify( peer, text );
				sendRequested = false;
			}
			// A repaint is requested on every pass of the wait.
			game.repaint();
		} 
		// sendSucceeded now holds the value onResult passed in.
		return sendSucceeded;
	}

	/**
	 * Drops the shared background frames, the result image and this screen's image; contentImage
	 * stays loaded.
	 */
	public final void releaseResources()
	{
		//清空资源

		MenuScreen.releaseBackgroundFrames();
		MenuScreen.buttonImage = null;
		tuiImage = null;
		System.gc();
	}

	public final void enter()
	{     
		initScreen();
	}

	public final void tick(){

	}

	public final void pause()
	{   

	} 

	public final void exit()
	{    


	}

	

	/**
	 * Sets sendSucceeded before sendPending, so when the loop in sendSms sees the flag, the result
	 * is already stored.
	 */
	public final void onResult(boolean succeeded )
	{
		sendSucceeded = succeeded;
		sendPending = true;
	} 
	 

	/**
	 * 保存发送的短信条数
	 */
	private static void saveSendCount() { 
		// The count is kept as one 4-byte int in record 1 of the store named sms. An empty record
		// is added first when the store is new, since setRecord needs the record to exist.
		RecordStore s = null;
		try {
			s = RecordStore.openRecordStore("sms", true);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream outs = new DataOutputStream(buffer);
			outs.writeInt( SENDCOUNT );
			if(s.getNumRecords()==0){
				s.addRecord(null, 0, 0);
			}
			byte[] b = buffer.toByteArray();
			s.setRecord(1, b, 0, b.length);

			System.err.println("save() : sendCount "+SENDCOUNT);
			outs.close();
			buffer.close();
			s.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 载入发送的短信条数
	 * 
	 */  
	public static int loadSendCount2()
	{  
		System.out.println("load....RMS>>>>>>>>");
		ByteArrayInputStream buffer = null;
		DataInputStream ins = null;
		RecordStore s= null;

		try {
			s = (RecordStore.openRecordStore("sms", true));
			// With no record, the current SENDCOUNT, 3 unless changed, is returned unchanged.
			if (s != null && s.getNumRecords() >= 1) {
				buffer= new ByteArrayInputStream(s.getRecord(1));
				ins = new DataInputStream(buffer);
				SENDCOUNT = ins.readInt();
				ins.close();
				buffer.close();
			}

			System.err.println("loadSendCount() : sendCount "+SENDCOUNT);
			s.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the static value, which has also been updated in place when a record existed.
		return SENDCOUNT;
	}
	 
}
