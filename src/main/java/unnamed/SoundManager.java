/*
 * Plays audio resources through the MIDP media API in one of two modes. With singleMode false,
 * createAllPlayers builds players up front into the players array, and play rebuilds any slot that
 * is missing. With singleMode true, one player is built on demand and rebuilt when another track
 * is asked for. Each trackTable row gives a resource index into resourceNames, a MIME index into
 * mimeTypes, and a flag whose value 1 skips the track. play stops the previous track, rewinds and
 * starts the new one, and records currentIndex and currentLoops, which resume uses after
 * stopPlaying.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager
{

    /**
     * 播放器开关
     */
    public boolean enabled = true;

    /**
     * 资源列表：trackTable[][0]
     */
    private String[] resourceNames = null;

    /**
     * 音乐参数：trackTable[][1]  trackTable[][2]
     */
    private int[][] trackTable = null;
    
    /**
     * Indexed by track; resume restarts the current track only when its flag is true.
     */
    private boolean[] loopFlags=null;
    

    /**
     * 播放器支持的媒体MIME类型
     */
    private static final String[] mimeTypes = { "audio/midi", "audio/amr", "audio/mmf", "audio/x-wav" };

    /**
     * 播放器组
     */
    private Player[] players = null;

    /**
     * 单个播放播放器
     */
    private Player singlePlayer = null;

    /**
     * 单个播放器开关
     */
    private boolean singleMode = false;

    /**
     * 当前播放的音频
     */
    public int currentIndex = -1;

    /**
     * 当前播放的设置
     */
    public int currentLoops = -1;

    /**
     * 构造器
     */
    public SoundManager( String[] resourceNames, int[][] trackTable, boolean[] loopFlags,  boolean singleMode )
    {
        this.resourceNames = resourceNames;
        this.trackTable = trackTable;
        this.loopFlags=loopFlags;
        this.singleMode = singleMode;
        // In single mode, no player exists until play first builds one.
        if ( this.singleMode == false )
        {
            createAllPlayers();
        }
    }

    /**
     * 创建所有声音
     */
    private void createAllPlayers()
    {
        try
        {
            // createPlayer catches its own errors, so slots it leaves null (a flagged track, a
            // missing resource or a failed load) stay null until play rebuilds them on first use.
            players = new Player[trackTable.length];
            for ( int i = 0; i < trackTable.length; i++ )
            {
                createPlayer( trackTable[i][0] );
            }
        }
        catch ( java.lang.Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * 构造一个播放器
     * 
     */
    private void createPlayer( int index )
    {
        InputStream is = null;
        try
        {
            // A flag of 1 means no player is ever made for this track.
            if ( trackTable[index][2] == 1 )
            {
                return;
            }

            // 建立播放
            if ( ( is = this.getClass().getResourceAsStream( resourceNames[trackTable[index][0]] ) ) == null )
            {
                
                // A missing resource leaves the slot as it was, without an error.
                return;
            }
            if ( this.singleMode == false )
            {
                this.players[index] = Manager.createPlayer( is, mimeTypes[trackTable[index][1]] );
                // Realizing and then prefetching acquires the media ahead of time, so start begins
                // with less delay.
                this.players[index].realize();
                this.players[index].prefetch();
            }
            else
            {
                 // The new player replaces singlePlayer without closing the old one; play reaches
                 // this only when singlePlayer is null or closed, or through recreatePlayer, which
                 // releases it first.
                 this.singlePlayer = Manager.createPlayer( is, mimeTypes[trackTable[index][1]] );
                 this.singlePlayer.realize();
                 this.singlePlayer.prefetch();
            }
            System.gc();
        }
        catch ( java.lang.Exception e )
        { 
            e.printStackTrace();
        }
        finally
        {
            // The stream is closed whether or not the player could be made.
            try
            {
                if ( is != null )
                {
                    is.close();
                }
            }
            catch ( java.io.IOException closeError )
            {
                closeError.printStackTrace();
            }
        }
    }

    /**
     * 播放指定音频
     * index 播放的音乐
     */
    public final void play( int index , int loops)
    {
        try
        {
            // Disabled sound, index -1 and flagged tracks all return before any player is touched,
            // and currentIndex keeps its old value.
            if ( enabled == false )
            {
                return;
            }
            // 检查排除
            if ( index == -1 )
            {
                return;
            }
            if ( trackTable[index][2] == 1 )
            {
                return;
            }

            if ( this.singleMode == false )
            { 
                // If rebuilding fails, the slot stays null and the next call throws. The catch
                // below prints it, and currentIndex is not updated.
                if ( this.players[index] == null )
                {
                    recreatePlayer( index );
                    System.out.println("player....Create...");
                }
                 
                // 播放选择的媒体
                if ( index != this.currentIndex && this.currentIndex != -1  )
                {   
                    stopPlayer( this.currentIndex );
                }
                if ( players[index].getState() != Player.STARTED ){
                    players[index].prefetch(); 
                    // Rewinds only if needed, then applies the caller's loop count, where -1 in
                    // the media API means loop without end.
                    if ( players[index].getMediaTime() != 0 )
                    {
                        players[index].setMediaTime( 0 );
                    }
                    players[index].setLoopCount( loops );   //循环播放
                    
                    VolumeControl vc = (VolumeControl) players[index].getControl( "VolumeControl" );
                    // Multi-player mode plays at level 80 of 100, and single mode at 50.
                    vc.setLevel( 80 );
                    players[index].start();
                }
            }
            // //////////////////////////////////////////////////
            else
            {
                // A missing or closed player is rebuilt for this index. Asking for a different
                // track than the last one forces a release and rebuild, since the single player
                // holds one resource.
                if ( this.singlePlayer == null  || this.singlePlayer.getState() == Player.CLOSED)
                {   
                     //没有播放器,重新创建
                    createPlayer( index );
                } 
                else
                {
                    //当前要播放音频与当前播放音频不同 
                    if ( index != this.currentIndex && this.currentIndex != -1 )
                    {
                        // 重新创建播放器
                        recreatePlayer( index );
                    }
                }
                if ( singlePlayer.getState() != Player.STARTED )
                {  
                    singlePlayer.prefetch(); 
                    if ( singlePlayer.getMediaTime() != 0 )
                    {
                        singlePlayer.setMediaTime( 0 );
                    }
                    
                    singlePlayer.setLoopCount( loops );
                    VolumeControl vc = (VolumeControl) singlePlayer.getControl( "VolumeControl" );
                    vc.setLevel( 50 );    
                    singlePlayer.start(); 
                }
            }

            // 纪录当前
            this.currentIndex = index;
            // Recorded only when the calls above did not throw; an exception leaves the previous
            // values.
            this.currentLoops = loops;

        }
        catch ( java.lang.Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * 判断声音管理中是否有正在播放中的声音
     */
    public final boolean isAnyPlaying()
    {
        // In single mode only singlePlayer is checked; otherwise every slot is checked, skipping
        // nulls.
        if ( singleMode == true )
        {
            if ( singlePlayer != null && singlePlayer.getState() == Player.STARTED )
            {
                return true;
            }
        }
        else
        {
            for ( int i = 0; i < this.players.length; i++ )
            {
                if ( this.players[i] != null && this.players[i].getState() == Player.STARTED )
                {

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 停止当前播放
     */
    public final void stopCurrent()
    {
        // With nothing played yet, currentIndex is -1 and stopPlayer returns at once.
        stopPlayer( this.currentIndex );
    }

    /**
     * 停止播放
     */
    private void stopPlayer( int index )
    {
        try
        {
            if ( index == -1 )
            {
                return;
            }
            if ( trackTable[index][2] == 1 )
            {
                return;
            }

            if ( singleMode == true )
            { 
                // In single mode, the index only gates the checks above; whichever track
                // singlePlayer holds is stopped.
                if ( singlePlayer == null )
                {
                    return;
                }
                if ( singlePlayer.getState() == Player.STARTED )
                {
                    // Stopping also rewinds to the start, so a later play begins from the top
                    // rather than where it left off.
                    singlePlayer.stop();
                    singlePlayer.setMediaTime( 0 ); 
                } 
            }
            else
            {
                if ( players[index] != null )
                { 
                    if ( players[index].getState() == Player.STARTED )
                    {
                        players[index].stop();
                        players[index].setMediaTime( 0 );
                    } 
                }
            }
        }
        catch ( java.lang.Exception e )
        {
            e.printStackTrace();
        }
    }

    

    private void recreatePlayer( int index )
    {
        try
        {
            // Release comes first, so the old player is stopped, deallocated and closed before its
            // replacement is built.
            releasePlayer( index );
            createPlayer( index );
        }
        catch ( java.lang.Exception e )
        {
            e.printStackTrace();
        }
    }

    

    private void releasePlayer( int index )
    {
        try
        {
            stopPlayer( index );
            if ( this.singleMode == false )
            {
                if (this.players[index] != null )
                {
                    // Deallocating and closing frees the media resources, and nulling the slot
                    // lets play see that it must rebuild.
                    this.players[index].deallocate();
                    this.players[index].close();
                    this.players[index] = null;
                    
                    
                }
            }
            else
            {
                if ( singlePlayer == null )
                {
                    return;
                }
                singlePlayer.deallocate();
                singlePlayer.close();
                singlePlayer = null;
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    private void releaseAll()
    {
        for ( int i = 0; i < trackTable.length; i++ )
        {
            releasePlayer( i );
        }
    }

    public final void release()
    {
        if ( singleMode == true )
        {
            // releasePlayer uses the index only for stopPlayer's checks, so 0 releases
            // singlePlayer whatever track it holds.
            releasePlayer( 0 );
        }
        else
        {
            releaseAll(); 
        }
        System.gc();
    }

    public final void stopPlaying()
    {
        stopCurrent();
    }

    public final void resume()
    {
        // Only a track with its loop flag set is restarted, using the loop count last passed to
        // play. play does nothing if that track is still playing.
        if ( this.currentIndex != -1 && loopFlags[this.currentIndex]) // 检查排除
        {
            play( currentIndex, currentLoops );
        }
    } 
}
