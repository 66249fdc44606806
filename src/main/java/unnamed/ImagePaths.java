/*
 * Names the PNG resource paths as constant arrays, grouped by screen or game object. The arrays
 * carry no keys, so an entry is reached only by its index, and reordering one changes which file
 * that index names. mapBuildImages pairs a map layer with a build layer for eight maps, 0 through
 * 7. goldMinerIconImages is a table with one row of three paths. The class only holds these names
 * and loads nothing itself.
 */
package unnamed;

// 图片资源路径
public final class ImagePaths {
   //Splash界面图片资源
   public static final String[] logoImages = {
      "/logo_back.png"
   };

   //Loading界面图片资源
   public static final String[] loadingImages = {
      "/load_balloon.png", "/load_num.png"
   };
   
   //动画场景图片资源
   public static final String[] animImages = {
      "/an_back.png",  "/an_hillock.png", "/an_cloud.png"
   };

   //主菜单场景
   public static final String[] mainMenuImages = {
      "/mainmenu_back.png", "/mainmenu_star.png"
   };

  //未选和已选的选择框
  public static final  String[] noSelectFrameImages = {
	  "/noselectframe.png", "/selectframe.png"  //游戏选择框
  };

  //主菜单选项
  public static final    String[] mainTextImages = {
      "/mainnoseltxt.png", "/mainseltxt.png"
   };


  // 选项界面图片
  public static final String[] optionImages={
      "/title_option.png","/optionmusic.png", "/optionswitch.png"
  };

  //游戏开始时游戏片名和小淘金者图片
  public static   final  String[][] goldMinerIconImages={
        {"/gmg_main_goldminer_icon.png", "/gmg_main_goldminer_title.png","/goldminer_title.png" }
  };


  //过关、失败、通关时的胜利图片
   public static final String[] winLostImages = {
      "/qure_win.png", "/qure_lost.png", "/qure_allwin.png"
   };


   //游戏暂停时的选项
    public static final  String[] pauseTextImages = {
      "/pausenoselecttxt.png", "/pauseselecttxt.png"
   };

   

   // 游戏界面进度条图片
    public static final String[] progressImages = {
    	 "/progressback.png", "/progresspoint.png", "/progressname.png"
    };

   // 提示界面的卷轴
   public static final String[] hintImages = {
      "/num1.png", "/hintnum.png"
   };

   /**
    * Five store images in fixed order: the girl, item selection, scenery, text and the compose
    * box. The trailing comma adds no sixth entry.
    */
   public static final String[] storeImages=
   {
       "/store_girl.png",      //商店的MM
       "/storeselect.png",     //商品
       "/praise.png",        //风景
       "/store_txt.png",       //文字
       "/store_contbox.png" ,   //合成框



   };

  //钩子
   public  static final String[] hookImages=
   {  "/hook.png","/hookstatic.png"   };


     //地图图片数据
   //map0.png build0.png地图的上下层图
   public static final String[][] mapBuildImages = {
      {"/map0.png", "/build0.png"}, 
      {"/map1.png", "/build1.png"}, 
      {"/map2.png", "/build2.png"}, 
      {"/map3.png", "/build3.png"}, 
      {"/map4.png", "/build4.png"}, 
      {"/map5.png", "/build5.png"},
      {"/map6.png", "/build6.png"}, 
      {"/map7.png", "/build7.png"},
   };
   //矿石动画
  public static final String[] mineralImages={
      "/ant.png",      //地鼠
      "/wood.png",    //木材
      "/tree.png",   //树
      "/smallrock.png",   // 石头
      "/bigrock.png",
      "/lizard.png",
      "/box.png",
      "/smllbullion.png",
      "/mediumbullion.png",
      "/bigbullion.png",
      "/diamond.png",
      "/magma.png"

  } ;


}
