/*
 * Models one object on the level grid. Its pixel position comes from its grid cell plus a small
 * random offset per type, and its state drives the animation sequence. update advances the timer
 * and animation and follows miner's drawn position in states 1 and 2 while miner is in state 3.
 * Types 0 and 5 move back and forth between random limits in state 3. The object is marked
 * finished one second after state 4 is entered. valueRanges gives each type's random value.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 场景中的目标对象
 *
 */
public final class Target
{

	public GameState world = null;
	public byte type = -1;
	public SpriteAnimation view = null; 
	public int gridX = 0; 
	public int gridY = 0;
	public int posX = 0;
	public int posY = 0;
	public byte state = -1;
	/**
	 * Counts update calls. It starts at a random value, so objects made together do not change
	 * frames in step.
	 */
	private int timer = 0;
	private boolean movingLeft = false;
	/**
	 * Pixels moved per bounce step. Only types 0 and 5 get 1; others keep 0 and never bounce.
	 */
	private byte speed = 0;
	/**
	 * The x that the current bounce direction moves toward, drawn again at random each time it is
	 * reached.
	 */
	private int limit = 0; 
	/**
	 * Set when state 4 begins; update compares it to the clock.
	 */
	public long stateTime = 0L;
	public boolean finished = false;

	public static final byte[] pullSpeeds = {
	42, 36, 42,
	24, 13, 24,
	36, 42, 24,
	12, 24, 0
	};

	/**
	 * Indexed by type. Each row gives the min and max for randomValue, and a type above 11 goes
	 * out of range.
	 */
	public static final short[][] valueRanges = {
	{ 2, 2 },
	{ 20, 20 },
	{ 7, 7 },
	{ 11, 11 },
	{ 20, 20 },
	{602,602},
	{40,800},
	{50,50},
	{100,100},
	{500,500},
	{600,600},
	{0,0}
	};

	// //////////////////////////////////////////////////////////////////////////
	// 生存周期/////////////////////////////////////////////////////////////////

	/**
	 * 构造器:
	 * @param type 对象类型
	 * @param column 所在列
	 * @param row 所在行
	 */
	public Target( GameState world, byte type, int column, int row )
	{
		this.world = world;
		this.type = type;
		this.gridX = column; 
		this.gridY = row; 
		
		//大鸡/雏鸡速度+1
		if ( this.type == 0||this.type == 5 )
		{
			this.speed = 1;
		}

		// Position is set before limit, since limit is drawn between posX and the screen width.
		initPosition();
		//计算防止出界限制值
		this.limit = MathUtil.randomInt( posX, ScreenSize.width );

		// 为后来创造的精灵制造轻微的自然伪装
		timer = MathUtil.randomInt( 0, 100 );
	}


	/**
	 * 设置状态并切换动画序列
	 * @param state
	 */
	public final void setState( byte state )
	{
		this.state = state; 
		// States 0, 1, 2 and 4 pick a sequence for every type, with type 6 using 1 in states 1 and
		// 2. State 3 changes it only for types 0 and 5, using 2 on levels 15 to 19 and 1
		// otherwise.
		switch ( this.state )
		{ 
			case 0: 
			{
				this.view.setSequence( 0 );
				break;
			} 
			case 1://播放0
			{ 
				if(type==6){
					this.view.setSequence( 1);
				}else {
					this.view.setSequence( 0 );
				}

				break;
			} 
			case 2://播放0
			{ 
				if(type==6){ 
					this.view.setSequence( 1);
				}else {
					this.view.setSequence( 0 );
				}
				break;
			} 
			case 3:
			{ 
				if(type==0 || type==5){
					int w=world.levelScene.level/5; 
					if(w==3){
						this.view.setSequence( 2);	
					}else{ 
						this.view.setSequence( 1);
					}
				}
				break;
			} 
			case 4:
			{
				// This timestamp lets update end the object 1000 ms later.
				this.stateTime = System.currentTimeMillis();
				this.view.setSequence( 1 );
				break;
			} 
		} 
	}

	/**
	 * 绘制对象
	 */
	public final void draw( Graphics g)
	{
		if ( view != null )
		{ 
			view.draw( g, posX, posY);   
		}
	}

	/**
	 * 在当前关卡的类型表中查找该对象类型的索引
	 */
	public final int findTypeIndex()
	{ 
		// Returns the first match, so a type listed twice gives its first position; 100 marks a
		// type not in the current level's list.
		for ( int i = 0; i < AnimationTables.levelTypes[world.levelScene.level].length; i++ )
		{
			if ( this.type == AnimationTables.levelTypes[world.levelScene.level][i] )
			{
				return i;
			}
		}
		System.out.println( "GameConstant.MISSION_OBJECT_TYPE..[][]这个数组中没有该类型数据..." );
		return 100;
	}

	/**
	 * 获取随机分值
	 */
	public final int randomValue()
	{
		// Rows with equal bounds, such as type 3 with 11 and 11, ask randomInt for a single-value
		// range; type 6 spans 40 to 800.
		return MathUtil.randomInt( valueRanges[type][0], valueRanges[type][1] );
	}

	// //////////////////////////////////////////////////////////////////////////
	// 更新/////////////////////////////////////////////////////////////////////

	
	/**
	 * 位置与动画更新
	 */
	public final void update()
	{
		this.timer++;
		switch ( this.state )
		{
			// In states 1 and 2 the object moves with miner, but only while miner is in state 3.
			// Otherwise update returns early, so animation frames and the state 4 check are
			// skipped too.
			case 1:
			case 2:
			{
				{
					// 标注不在攻击状态时位置不变，否则跟随标注
					if ( this.world.levelScene.miner.state != 3 )
					{
						return;
					}
					else
					{
						switch ( world.levelScene.miner.motion )
						{ 
							case 1:
								// Motions 1 and 3 put the object's centre 4 pixels left or right
								// of miner's drawX; motion 2 centres it.
								this.posX = world.levelScene.miner.drawX - 4 - ( view.getWidth() >> 1 );
								break;
							case 2:
								this.posX = world.levelScene.miner.drawX - ( view.getWidth() >> 1 );
								this.posY = world.levelScene.miner.drawY +  ( view.getHeight() >> 1 );
								break;
							case 3:
								this.posX = world.levelScene.miner.drawX + 4 - ( view.getWidth() >> 1 );
								break;
						}
						// posY is half the player image height below miner's drawY for every
						// motion.
						this.posY = world.levelScene.miner.drawY + (world.levelScene.playerImage.getHeight() >> 1);
					}
				} 
				break;
			}
			case 3:
				bounce();
				break;
		}

		

		// Types 7, 8 and 9 change frame every 10 updates, others every 5.
		if (this.type==7 || this.type==8 || this.type==9){
			if ( this.timer % 10 == 0 )
			{
				this.view.nextFrame();
			}
		} else {
			if ( this.timer % 5 == 0 )
			{
				this.view.nextFrame();
			}
		}
 
		if ( this.state == 4 )
		{
			long time = System.currentTimeMillis();
			// After at least 1000 ms in state 4, the object is marked finished.
			if ( time - this.stateTime >= 1000 )
			{
				this.finished = true;
			}
		}
	}

	/**
	 * 对象的来回移动
	 */
	private void bounce()
	{
		//只有大鸡/雏鸡具备弹跳行动
		if ( this.type != 0&&this.type !=5 )
		{
			return;
		}

		/* 检查对象是否向左移动。 */
		if ( this.movingLeft )
		{
			// 到左边界才停
			if ( this.posX > this.limit )
			{  
				// Moves left by speed until posX is at or below limit. Then a new limit is drawn
				// between the old one and 30 pixels past the right edge, and the direction flips.
				this.posX = this.posX - this.speed;							
			}
			else
			{ 
				// 反弹
				this.limit = MathUtil.randomInt( this.limit, ScreenSize.width +30); 
				
				
				// Levels 15 to 19 use sequence 2 for both directions; other levels use 1 when
				// turning right and 0 when turning left.
				int w=world.levelScene.level/5; 
				if(w==3){
					this.view.setSequence( 2); 
				}else{
					this.view.setSequence( 1 );
				}
				this.movingLeft = false;
			}
		}
		else
		{
			if ( this.posX < this.limit )
			{//右
				this.posX = this.posX + this.speed;

			}
			else
			{
				// Turning left draws a limit between 30 pixels off the left edge and the old
				// limit.
				this.limit = MathUtil.randomInt( -30, this.limit );
				int w=world.levelScene.level/5; 
				if(w==3){
					this.view.setSequence(2);  
				}else{
					this.view.setSequence( 0 ); 
				}

				this.movingLeft = true;
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// 清场/////////////////////////////////////////////////////////////////////

	/**
	 * 释放动画资源
	 */
	public final void releaseView()
	{
		if ( this.view != null )
		{
			// Clearing view makes draw skip the object afterward.
			this.view.dispose();
			this.view = null;
		}
	} 

	/**
	 * 初始化坐标
	 */
	private void initPosition()
	{
        
		// Cells are 24 pixels square from the level's originX and baseY. For example, column 2,
		// row 1 sits at originX+48, baseY+24 before the offset.
		this.posX = world.levelScene.originX + ( this.gridX * 24 );
		this.posY = world.levelScene.baseY + ( this.gridY * 24 );  
		 
        //起点随机偏移
		if ( this.type == 1 || this.type == 3 || this.type == 10 || this.type == 8 ) 
		{
			// Types 1, 3, 8 and 10 shift on both axes, 0 and 5 only down, 2 down with a range of 0
			// to 8, and 7 on both axes with that range; other types stay on the cell corner.
			this.posX = this.posX + MathUtil.randomInt( 0, 6 );
			this.posY = this.posY + MathUtil.randomInt( 0, 6 );
		}
		else
		{	//大鸡/雏鸡起点随机偏移
			if ( this.type == 0||this.type == 5)
			{
				this.posY = this.posY + MathUtil.randomInt( 0, 6 ); 
			} 
			else if ( this.type == 2 )
			{
				this.posY = this.posY + MathUtil.randomInt( 0, 8 );
			}
			else if ( this.type == 7 )
			{
				this.posX = this.posX + MathUtil.randomInt( 0, 8 );
				this.posY = this.posY + MathUtil.randomInt( 0, 8 );
			}
		}
	}
}
