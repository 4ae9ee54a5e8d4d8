/*
 * Runs a 176x220 MIDP climbing game. A bouncing thrower at the foot of a building throws spikes
 * into the wall, and the climber hops from spike to spike toward the roof. A Timer fires
 * FieldMover every 60 ms, and the shared screen code picks whose scroll method runs: the menu
 * canvas Intro, GameCanvas, SubmitPoints or ShowScore. All state sits in fields of the MIDlet that
 * the nested classes reach through their app reference, so paint code, key handlers and the timer
 * thread share every flag. Top scores travel as one delimited string through SaveGame, while level
 * progress and the sound setting go to the "steal" record store.
 */
import com.melrabex.j2me.deviceConstant.DeviceConstant_NK_176X208;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Owns the whole game. The nested classes are static and hold this instance as app, so they change
 * screens by setting screen and calling display.setCurrent. As a PlayerListener it starts sound 0
 * again whenever a player reports end of media.
 */
public class Santa_Rooftop_Climber_176x220 extends MIDlet implements PlayerListener
{
    Display display;
    Intro intro;
    GameCanvas gameCanvas;
    SubmitPoints subPts;
    ShowScore shwScr;
    FieldMover mover = new FieldMover(this);
    /**
     * startApp cancels this Timer and schedules a new FieldMover on a fresh Timer every 60 ms;
     * destroyApp cancels it again.
     */
    Timer timer = new Timer();
    /**
     * Incremented once per FieldMover run, every 60 ms. The game paint uses tick%20==0 to take a
     * second off timeLeft about every 1.2 s, and tick%4!=0 to show the guide arrows three frames
     * out of four, which makes them blink.
     */
    int tick;
    /**
     * Static animated logo built in the constructor from /logo.anu; the splash screen (screen 0)
     * calls update and paint on it every frame.
     */
    public static Logo spriteLogo;
    Image arrw_90,arrw_4f,text1,text2,text3,text4,ho,loading,introimg,arrow,bgmenu,building,spike,joystick;
    Image arrw,base,tree,bg,bgfore,wall,wall1,wall2,wall3,wall4,fr1,fr2,fr3,r1,r2,r3,r4,r5,r6,r7,tb1,sb1,sb2,window2,t1,t2,balcony;
    Image go,panel,time,startscreen,endscreen,numbers[]=new Image[10],images[]=new Image[8];
    SnowFall snow;
    Image subimages[]=new Image[4], images1[]=new Image[8] , subimages1[]=new Image[4];
    /**
     * bgy is how far the building is scrolled down, so a world y is drawn at y+bgy.
     * throwerX/throwerY are the thrower's screen position. force sets the launch speed of each
     * bounce, and velY is the current vertical speed. spikeX is the flying spike's x, and
     * spikeCount counts spikes kept in spikeYs. throwTicks times the hold and throw animation, and
     * popTicks times pop-up messages. jumpProgress is how far the running jump has risen. bonus
     * remembers the last bonus taken. spikeY is the flying spike's screen y.
     */
    int bgy=0,throwerY=90,force=9,spikeX=60,spikeCount=0,throwTicks=0,popTicks=0,throwerX=90,jumpProgress=0,velY=-16,bonus=0,spikeY;
    /**
     * timeLeft counts seconds on levels 4 and 5. scoreBefore is the score when the level began,
     * and the level's result is added to it. extraSpikes counts bonus spikes for the "Spikes used"
     * line. spikesLeft starts at 15. fallTicks counts frames since the bounce began and drives
     * velY. jumpDist is the height of the current jump.
     */
    int timeLeft=40,scoreBefore=0,extraSpikes=0,spikesLeft=15,fallTicks=0,jumpDist;
    /**
     * World y grows downward with 162 as the ground. santaY is the climber's foot, prevY where the
     * current jump began, baseY the spike the landing scan settles on, and spikeTop the highest
     * (smallest y) kept spike. spikeYs holds the world y of up to 35 kept spikes. floorIndex
     * counts floors passed, each of which raises force.
     */
    int spikeTop=162,spareX=0,baseY=162,prevY=162,santaY=162,santaX=22,hitScore=0,floorIndex=1,lastFloorIndex=1,spikeYs[]=new int[35];
    /**
     * panning means the view scrolls with the bounce instead of the thrower moving. spikeThrown
     * means a spike is in flight, and keyHeld that fire is held and the thrower poised. jump means
     * a jump animation is running, and startjump that the climber has left the ground. done means
     * the landing scan has run. pop shows the open-window message, and over means the roof was
     * reached. move picks which way the thrower drifts after a failed level.
     */
    boolean panning,spikeThrown,keyHeld,jump,startjump,done,pop,over,bonusspike,bonustime,windowSoundPlayed,spikeSoundPlayed,move;
    /**
     * Set by FIRE once the roof is reached; it switches the end message to the score summary.
     */
    boolean msgOver;
    /**
     * checkPause shows the PAUSED band and stops game steps. submitScore tells Entername to go on
     * to the online upload. started keeps startApp from running its setup twice.
     */
    public boolean checkPause,submitScore,started;
    /**
     * imagescreated is true once the staged loader has finished. gamecomplete and gameover mark
     * the two FIRE presses that close a finished game. levelover lets the next FIRE start the next
     * level.
     */
    boolean imagescreated,gamecomplete,gameover,levelover,window,jumpop;
    /**
     * The level's intro text shows while this is set; FIRE clears it.
     */
    boolean levelstart=true;
    /**
     * creating and unloadStep are the current step (0-10) of staged loading and unloading.
     * canvasChange picks which of the two the game canvas runs while imagescreated is false.
     */
    int creating,unloadStep,canvasChange;
    /**
     * Wrapped lines of the end-of-level or end-of-game message, rebuilt by readIntoBuffer from one
     * of the level strings below.
     */
    public Vector vecGameOver=new Vector();
    /**
     * Wrapped lines of the level intro text, shown page by page while levelstart is set; the
     * window pop-up also rewraps into it.
     */
    public Vector vecleveltext=new Vector();


    Image santa01,santa02;
    /**
     * names and scores hold six entries. Indexes 0-4 are the local top five, and index 5 is the
     * newest entry, which Sorting moves into place.
     */
    String store,tempName,playerName,names[]={"A" ,"B","C","D","E","F"},windowpopup="Careful! The window is open!";
    String gameoverpopup="HO HO HO!";
    String SUGameOver="You ran out of spikes! Santa couldn't make it to the top! Looks like a lot of kids will wake up disappointed this Christmas.";
    String TUGameOver="Time's up! Santa had to hide or the kids would see him! He won't be able to go back up! Maybe he should have taken another elf along!";
    String Level1="That's good! Move on to the next building.";
    String Level2="You're getting good! Santa might promote you if you go on like this.";
    String Level3="Good throwing! But there's still more kids to visit.";
    String Level4="Fantastic! None of them noticed Santa. Move on to the next building.";
    String SGameOver="Amazing! You've been a great help to Santa! He has decided to make you the Chief Elf. Ho ho ho!";
    String level1text="Here we go! Throw the spikes accurately to help Santa reach the top of the building.";
    String level2text="There seem to be more windows here! So throw carefully!";
    String level3text="The next apartment seems to be taller than the last two.";
    String level4text="Some kids are probably awake! So you better get Santa to the top before time runs out or they'll see him! ^Collect ^for bonus spikes.";
    String level5text="The kids are probably awake here as well! Get Santa to the top before time runs out! ^Collect ^for extra time.";
    int scores[]={0,0,0,0,0,0};
    public int exchanges;
    /**
     * Replaced each time the name form is needed; each Entername constructor also puts a new
     * TextField into name.
     */
    public Entername enterName = new Entername(this);
    public  TextField name;
    /**
     * Defaults for the two values read back from the "steal" record store: highest level reached
     * and sound setting, as decimal strings.
     */
    String record[]={"1","0"};
    RecordStore  recStore;
    /**
     * Set to 1 by FIRE or the left soft key on the menu canvas. It is acted on by Intro.scroll on
     * the next timer tick, which clears it for most actions.
     */
    int fireKey;
    int width,height;
    /**
     * screen selects what Intro draws and which scroll FieldMover calls: 0 splash, 1 title, 2 main
     * menu, 3 story, 4 controls, 5 local top scores, 6 hall-of-fame notice, 7 about, 9 pause menu,
     * 10 hand-over to the game canvas, 14 submit prompt, 15 upload form, 16 online scores, 35
     * sound settings. menuIndex is 1-based. gameEnded is 1 once a game has ended or New Game was
     * picked. gameMode is 1 when play was left through the pause menu.
     */
    byte screen,introPhase,gameMode,menuIndex,gameEnded;
    /**
     * soundSetting is read from and written back to the record store; pressCount is only reset, by
     * UP and DOWN.
     */
    int soundSetting,pressCount;
    /**
     * Story, controls, hall-of-fame notice and about texts, wrapped once in startApp into
     * Game2play, How2play, HallOfFame and About. A '^' forces a line break.
     */
    public String[]  texts= {
            "Santa can reach the chimneys of small houses, but nowadays getting to the top of city buildings is becoming tougher for him year after year! You are one of Santa's Elves, who has the important task of helping Santa go from rooftop to rooftop to deliver Christmas presents. You must aim well, or a lot of children will wake up disappointed on Christmas Day!",
            "Press 5 / FIRE to throw a spike. ^Hold 5/FIRE to assume throwing position and release to throw the spike.",
            "Retrieval of Global Scorecard will depend on carrier networks and handset compatibility.",
            "Santa Rooftop Climber Mobile  ^www.snowpeak.example ^ (c)2013 Snowpeak  ^All Rights Reserved. ^Version 1.0 ^^Developed by ^Snowpeak ^^Snowpeak Presents  ^Santa Rooftop Climber  ^^In case of  ^technical problems,  ^please contact  ^Snowpeak at  ^support " +"^@snowpeak.example " +"^^Vendor Snowpeak"
    };
    /**
     * Its length sets where UP and DOWN wrap on the main menu. The items are drawn from images and
     * images1 in the same order, so adding an item means adding entries to all three arrays.
     */
    public String[] menu  = {"Start2Play","Story","Controls","Sound (ON)","Top Score","Hall of Fame","About","Exit" };
    /**
     * Its length sets where the pause menu wraps; those items are drawn from subimages and
     * subimages1.
     */
    public String[] pauseMenu = {"Continue2Play","New Game","Main Menu" , "Exit"};
    /**
     * Wrapped lines for the menu text pages, filled once in startApp.
     */
    public Vector Game2play=new Vector();
    public Vector How2play=new Vector();
    public Vector About=new Vector();
    public Vector HallOfFame=new Vector();
    static final String DBNAME = "OOO";
    /**
     * Graphics anchor combinations: TH = TOP|HCENTER (16+1), BH = BOTTOM|HCENTER (32+1), TL =
     * TOP|LEFT (16+4), BL = BOTTOM|LEFT (32+4), BR = BOTTOM|RIGHT (32+8), TR = TOP|RIGHT (16+8).
     */
    public static final int TH = 17;
    public static final int BH = 33;
    public static final int TL = 20;
    public static final int BL = 36;
    public static final int BR = 40;
    public static final int TR = 24;
    int intTrans=0xff000000;
    boolean increTrans = true;
    int[] rect_x = {0,width,height,0};
    int[] rect_y = {0,0,width,height};
    public Image sound2,al,ar,au,ad,imgintro,imgover,imgcomplete,menubg,load,selectlevel,playagain,playagain1,soundoff1,soundon1,soundoff,soundon;
    public Image imgLock;
    int storext,imgcount;
    /**
     * Master sound switch checked by playsnd. It is cleared when the volume reaches 0 and set
     * again by RIGHT on the sound screen.
     */
    boolean sound = true;
    VolumeControl volume;
    /**
     * Ranges 0-100 in steps of 10 and is applied to every player's VolumeControl.
     */
    int volumeLevel=50;
    /**
     * Static players indexed like sndnm and sndty, so player i plays the resource sndnm[i] with
     * type sndty[i].
     */
    private static Player snd[]=new Player[4];
    /**
     * Resource streams the players were created from, one per player index.
     */
    public InputStream istream[]=new InputStream[4];
    String sndnm[]={"/sounds/jump.wav","/sounds/window.wav","/sounds/spike.wav","/sounds/hoho.amr"};
    String sndty[]={"audio/x-wav","audio/x-wav","audio/x-wav","audio/amr"};
    /**
     * level is the level being played or picked (1-5). currlevel is the highest one unlocked, the
     * limit for level select.
     */
    public int level=1,currlevel;
    /**
     * chooseLevel makes the game canvas show level select, and it also stops levelchange from
     * adding one to level.
     */
    boolean levelchanging,chooseLevel=true;
    int score;
    final Font fPS = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    final Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    final Font fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    final Font fBS = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Splash frame counter. The progress bar is g_iCount*2 pixels wide, and the splash ends once
     * it passes 50.
     */
    int g_iCount;
    Image digitalimage;
    Image g_imgLoad;
    /**
     * Lines per page from the most recent displayText call. The page-down handlers divide by it,
     * so they rely on the page being scrolled having been painted last.
     */
    int linesperpage;
    /**
     * Current page of each menu text screen; each is reset to 0 when its page is opened.
     */
    int gameScroll,howScroll,hallScroll,aboutScroll;
    /**
     * y just below the last line displayText drew.
     */
    int yplay;
    /**
     * Page indexes of the level intro text and the end message on the game canvas.
     */
    int levelScroll=0,overScroll=0;



    /**
     * Builds both canvases first. The Intro constructor sets up all four players and the snow. The
     * GameCanvas constructor fixes width and height at 176x220, so both are still 0 while Intro is
     * being built. Every image loads inside one try, so the first failure leaves that image and
     * all later ones null without any message.
     */
    public Santa_Rooftop_Climber_176x220()
    {
        intro = new Intro(this);
        gameCanvas = new GameCanvas(this);
        display = Display.getDisplay(this);
        intro.setFullScreenMode(true);
        gameCanvas.setFullScreenMode(true);

        try
        {
            text1=Image.createImage("/game/text1.png");
            text2=Image.createImage("/game/text2.png");
            text3=Image.createImage("/game/text3.png");
            text4=Image.createImage("/game/text4.png");
            ho=Image.createImage("/game/ho.png");
            sound2=Image.createImage("/menu/sound2.png");
            digitalimage =Image.createImage("/digital-ent.png");
            g_imgLoad = Image.createImage("/logo.png");
            AnuData data = new AnuData ("/logo.anu", g_imgLoad, g_imgLoad, false);
            spriteLogo = new Logo (data);
            r1=Image.createImage("/game/r1.png");
            base=Image.createImage("/game/base.png");
            tree=Image.createImage("/game/tree.png");
            santa01=Image.createImage("/game/santa01.png");
            santa02=Image.createImage("/game/santa02.png");
            imgintro=Image.createImage("/menu/intro.png");
            menubg=Image.createImage("/menu/bg.png");
            sb1=Image.createImage("/game/sb1.png");
            tb1=Image.createImage("/game/tb1.png");
            selectlevel=Image.createImage("/menu/selectlevel1.png");
            building=Image.createImage("/menu/building.png");
            playagain=Image.createImage("/menu/playagain1.png");
            playagain1=Image.createImage("/menu/playagain.png");
            au=Image.createImage("/intro/au.png");
            ad=Image.createImage("/intro/ad.png");
            al=Image.createImage("/intro/al.png");
            ar=Image.createImage("/intro/ar.png");
            imgLock = Image.createImage("/intro/lock.png");
            spike=Image.createImage("/game/spike.png");
            soundoff=Image.createImage("/menu/soundoff1.png");
            soundon=Image.createImage("/menu/soundon1.png");
            soundoff1=Image.createImage("/menu/soundoff.png");
            soundon1=Image.createImage("/menu/soundon.png");
            images[0]=Image.createImage("/menu/start1.png");
            images[1]=Image.createImage("/menu/game2play1.png");
            images[2]=Image.createImage("/menu/how2play1.png");
            // Item 3 in both menu image arrays is swapped between the sound-on and sound-off
            // pictures by Intro.scroll.
            images[3]=soundon;
            images[4]=Image.createImage("/menu/topscore1.png");
            images[5]=Image.createImage("/menu/halloffame1.png");
            images[6]=Image.createImage("/menu/about1.png");
            images[7]=Image.createImage("/menu/exit1.png");
            subimages[0]=Image.createImage("/menu/continue2play1.png");
            subimages[1]=Image.createImage("/menu/newgame1.png");
            subimages[2]=Image.createImage("/menu/mainmenu1.png");
            subimages[3]=Image.createImage("/menu/exit1.png");

            // images1 and subimages1 hold the highlighted versions drawn for the selected item;
            // index k matches index k in images and subimages.
            images1[0]=Image.createImage("/menu/start.png");
            images1[1]=Image.createImage("/menu/game2play.png");
            images1[2]=Image.createImage("/menu/how2play.png");
            images1[3]=soundon1;
            images1[4]=Image.createImage("/menu/topscore.png");
            images1[5]=Image.createImage("/menu/halloffame.png");
            images1[6]=Image.createImage("/menu/about.png");
            images1[7]=Image.createImage("/menu/exit.png");
            subimages1[0]=Image.createImage("/menu/continue2play.png");
            subimages1[1]=Image.createImage("/menu/newgame.png");
            subimages1[2]=Image.createImage("/menu/mainmenu.png");
            subimages1[3]=Image.createImage("/menu/exit.png");
            joystick=Image.createImage("/game/joystick.png");
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Creates players 0 to x inclusive from the resources in sndnm, realizing and prefetching each
     * so start is quick, and sets each to volumeLevel. An exception is printed and ends the loop,
     * leaving later players as they were.
     */
    public void intsnd(int x)
    {
        try
        {
            for(int i=0;i<=x;i++)
            {
                istream[i]=getClass().getResourceAsStream(sndnm[i]);
                snd[i]=Manager.createPlayer(istream[i],sndty[i]);
                snd[i].realize();
                snd[i].prefetch();
                // getControl returns null when a player has no VolumeControl; setLevel then throws
                // and the loop ends through the catch.
                VolumeControl volumeControl = (VolumeControl) snd[i].getControl("VolumeControl");
                volumeControl.setLevel(volumeLevel);
            }
        }
        catch(Exception e)
        {
            System.out.println("I m here in intsnd : "+e);
            e.printStackTrace();
        }
    }

    /**
     * Starts player i only when sound is on and it is not already playing, so repeated calls from
     * paint don't restart a clip. Exceptions are printed and swallowed.
     */
    public void playsnd(int i)
    {
        try
        {
            if(sound && snd[i].getState()!=Player.STARTED)
            {
                snd[i].start();
            }
        }
        catch(Exception e)
        {
            System.out.println("i m at play snd"+e);
        }
    }

    /**
     * Stops player i. Only MediaException is caught, so a null player throws to the caller.
     */
    public void stopsnd(int i)
    {
        try
        {
            snd[i].stop();
        }
        catch(MediaException e)
        {
            System.out.println("i m at stop snd"+e);
        }
    }

    /**
     * On END_OF_MEDIA from any player, sound 0 is started through playsnd, so the sound switch
     * still applies.
     */
    public void playerUpdate(Player player, String event, Object eventData) {
        if (event.equals(PlayerListener.END_OF_MEDIA)) {
            playsnd(0);
        }
    }

    /**
     * Stops, deallocates, closes and nulls players 0 to x inclusive so intsnd can rebuild them. A
     * MediaException on one player is printed, and the loop goes on with the next.
     */
    public void closesnd(int x)
    {
        for(int i=0;i<=x;i++)
        {
            try
            {
                if(snd[i]!=null)
                {
                    snd[i].stop();
                    snd[i].deallocate();
                    snd[i].close();
                    snd[i] =null;
                }
            }
            catch(MediaException e)
            {
                System.out.println(" Exception in closesnd "+e);
            }
        }
    }

    /**
     * Overlap test for two axis-aligned rectangles given as x, y, width, height; edges that only
     * touch count. (0,0,10,10) against (10,0,5,5) gives 0+10>=10 and 0<=15, so true.
     */
    public boolean collided(int x1,int y1,int w1,int h1,int x2,int y2,int w2,int h2)
    {
        return x1 + w1 >= x2 && x1 <= x2 + w2 && y1 + h1 >= y2 && y1 <= y2 + h2;
    }

    /**
     * Returns a value from y to y+x-1 using a new Random each call. The remainder of nextInt by x
     * lies in -(x-1)..x-1, and abs folds it to 0..x-1. random(5,1) gives 1-5, and an x of 0 throws
     * ArithmeticException.
     */
    public int random(int x,int y)
    {
        return (Math.abs(new Random().nextInt() % x) + y);
    }

    /**
     * Draws a menu with rows 20 px apart from (x,y). i is the 1-based selected index, so row i-1
     * uses images1 and gets the spike image 40 px to its left and 5 px lower. images and images1
     * must be at least the same length.
     */
    public static void drawMenu(Graphics g,int x,int y,byte i,Image images[],Image images1[],Image spike,int c)
    {
        // images holds the unselected menu items, images1 the selected ones

        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
        //Draw menu
        for(int k=0;k<images.length;k++)
        {
            //If current menu item is selected
            if(k==i-1)
            {
                g.drawImage(images1[k],x,y+k*20,TL);
                //Draw spike beside menu item
                g.drawImage(spike,x-40,y+5+k*20,TL);
            }
            else
                //Draw unselected menu item
                g.drawImage(images[k],x,y+k*20,TL);
        }

    }


    /**
     * Resets everything for a fresh game from level 1, score included. It sets chooseLevel so the
     * game canvas opens on level select. Called by Start after a finished game and by New Game on
     * the pause menu.
     */
    public void  PlayAgain()
    {
        level=1;
        // Chained assignment: the ints are zeroed first, and that 0, cast to byte, also goes to
        // gameEnded and creating.
        creating=gameEnded=(byte)(levelScroll=overScroll=extraSpikes=bgy=spareX=fallTicks=0);
        santaX=22;
        baseY=prevY=santaY=spikeTop=162;
        throwerY=90;
        velY=-16;
        force=9;
        spikeX=60;
        spikeCount=throwTicks=jumpProgress=score=0;
        throwerX=90;
        spikesLeft=15;
        canvasChange=unloadStep=creating=0;
        panning=spikeThrown=keyHeld=jump=startjump=done=gameover=gamecomplete=false;
        chooseLevel=true;
        levelstart=true;
        pop=bonusspike=bonustime=msgOver=jumpop=false;
        // level was set to 1 above, so this always takes the 40-second branch.
        if(level==5)
            timeLeft=30;
        else
            timeLeft=40;
        over=windowSoundPlayed=spikeSoundPlayed=move=false;
        hitScore=0;
        floorIndex=1;
        lastFloorIndex=1;
        bonus=0;


    }

    /**
     * Prepares a level. It is called when FIRE is pressed after a level's summary and when a level
     * is picked on level select. Positions, speeds, spikes, flags and bonuses return to their
     * start values, while score is kept.
     */
    public void levelchange()
    {
        // From level select (chooseLevel still true) the chosen level is played as is; otherwise
        // play moves on by one.
        if(!chooseLevel)
            level++;
        // Only levels 4 and 5 count down: level 5 gets 30 seconds, and every other level is given
        // 40.
        if(level==5)
            timeLeft=30;
        else
            timeLeft=40;
        // Unlocks the new level for level select and for the value destroyApp saves.
        if(currlevel<level)
            currlevel=level;
        // The total from finished levels becomes the base to which this level's spike and time
        // bonus is added.
        scoreBefore=score;
        bgy=0;
        extraSpikes = 0;
        spareX=fallTicks=0;
        levelScroll=overScroll=0;
        santaX=22;
        baseY=prevY=santaY=spikeTop=162;
        throwerY=90;
        velY=-16;
        force=9;
        spikeX=60;
        spikeCount=throwTicks=0;
        throwerX=90;
        jumpProgress=0;
        spikesLeft=15;
        levelstart=true;
        panning=spikeThrown=keyHeld=jump=startjump=msgOver=done=levelover=over=gamecomplete=gameover=spikeSoundPlayed=windowSoundPlayed=move=pop=jumpop=false;
        hitScore=0;
        floorIndex=1;
        lastFloorIndex=1;
        popTicks=bonus=0;
        bonusspike=bonustime=false;
    }

    /**
     * Closes a finished game. gameEnded 1 makes the Start item show play-again and reset through
     * PlayAgain, and screen 14 asks whether to submit the score.
     */
    public void End()
    {
        gameEnded = 1;
        gameMode = 0;
        screen = 14;
        display.setCurrent(intro);

    }

    /**
     * Draws a white, black-bordered box from x 30, 123 px wide and 15 px per line plus 10 tall.
     * Each line is centred on x 90, one every 15 px starting at y.
     */
    public void showPopUp(Graphics g,Vector vector,int y)
    {
        g.setColor(255,255,255);
        g.fillRect(30,y-7,123,vector.size()*15+10);
        g.setColor(0,0,0);
        g.drawRect(30,y-7,123,vector.size()*15+10);
        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        g.setColor(0,0,0);
        for(int i=0;i<vector.size();i++)
        {
            g.drawString(vector.elementAt(i).toString(),90,y,TH);
            y+=15;
        }
    }

    /**
     * Same as the Vector form of showPopUp, but the box starts at x 60, is 113 px wide with 9 px
     * of padding, and lines centre on x 116.
     */
    public void showPopUp1(Graphics g,Vector vector,int y)
    {
        g.setColor(255,255,255);
        g.fillRect(60,y-7,113,vector.size()*15+9);
        g.setColor(0,0,0);
        g.drawRect(60,y-7,113,vector.size()*15+9);
        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        g.setColor(0,0,0);
        for(int i=0;i<vector.size();i++)
        {
            g.drawString(vector.elementAt(i).toString(),116,y,TH);
            y+=15;
        }
    }

    /**
     * Sizes a 25 px tall box from the text's width in fontMedium plus 5 px each side, centred on
     * the screen, while the text itself is drawn in the small plain font.
     */
    public void showPopUp(Graphics g,String text,int y)
    {
        g.setColor(255,255,255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        g.fillRect(width/2-fontMedium.stringWidth(text)/2-5,y-7,fontMedium.stringWidth(text)+10,25);
        g.setColor(0,0,0);
        g.drawRect(width/2-fontMedium.stringWidth(text)/2-5,y-7,fontMedium.stringWidth(text)+10,25);
        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        g.setColor(0,0,0);
        g.drawString(text,width/2,y,TH);
    }

    /**
     * Draws one page of a wrapped vector: lines from page*linesperpage on, lineGap apart from
     * yplay. Lines are left-aligned at x, or centred on x for the level and end messages. It
     * stores linesperpage and the final y in fields, and the page-down keys read the former.
     */
    public void displayText(Graphics g,Vector vector,int linesperpage,int lineGap,int x,int yplay,int page)
    {
        int lastPage=(vector.size()-1)/linesperpage;
        int first=page*linesperpage;
        this.linesperpage=linesperpage;
        this.yplay=yplay;
        // A page with more lines after it shows exactly linesperpage lines. The page that reaches
        // the end shows what remains and is the only one checked for the image markers below.
        if(first+linesperpage<vector.size())
        {
            for(int k=first;k<first+linesperpage;k++)
            {
                if(vector!=vecleveltext && vector!=vecGameOver)
                    g.drawString(vector.elementAt(k).toString(),x,this.yplay,TL);
                else
                    g.drawString(vector.elementAt(k).toString(),x,this.yplay,TH);
                this.yplay+=lineGap;
            }
        }
        else
        {
            for(int k=first;k<vector.size();k++)
            {
                // A line equal to one of these marker strings is replaced by an image: tb1 or sb1
                // one line up for the level text, or "Hit" followed by the image on the controls
                // page.
                if(level==4 && vector==vecleveltext && vector.elementAt(k).equals("bonussstrikers image "))
                {
                    this.yplay-=lineGap;
                    g.drawImage(tb1,x+45,this.yplay,TH);
                    this.yplay+=lineGap;
                }
                else if(level==3 && vector==vecleveltext && vector.elementAt(k).equals("bonussstrikers image "))
                {
                    this.yplay-=lineGap;
                    g.drawImage(sb1,x+50,this.yplay,TH);
                    this.yplay+=lineGap;
                }
                else if(vector==How2play && vector.elementAt(k).equals("Collect bonussstrikers image "))
                {
                    g.drawString("Hit",x,this.yplay,TL);
                    g.drawImage(sb1,x+40,this.yplay,TL);
                    this.yplay+=lineGap;
                }
                else if(vector==How2play && vector.elementAt(k).equals("Collect bonustime image that is "))
                {
                    g.drawString("Hit",x,this.yplay,TL);
                    g.drawImage(tb1,x+40,this.yplay,TL);
                    this.yplay+=lineGap;
                }
                else
                {
                    if(vector!=vecleveltext && vector!=vecGameOver)
                        g.drawString(vector.elementAt(k).toString(),x,this.yplay,TL);
                    else
                        g.drawString(vector.elementAt(k).toString(),x,this.yplay,TH);
                    this.yplay+=lineGap;
                }
            }
        }
        // scroll arrows for texts longer than one page
        if(lastPage!=0 && vector!=vecleveltext && vector!=vecGameOver)
        {
            // Down arrow on every page before the last, up arrow on every page after the first.
            // Single-page texts get no arrows, and neither do the level and end messages.
            if(page>=0 && page<lastPage)
                g.drawImage(ad,width/2,199,TH);
            if(page>0 && page<=lastPage)
                g.drawImage(au,width/2,191,TH);
        }
    }

    /**
     * Fills vector with the lines of text and returns the same vector; callers clear it first when
     * rebuilding. A word ends at a space and keeps it. A word is only measured once its space
     * arrives, so one wider than the limit still gets a line of its own.
     */
    public Vector readIntoBuffer(Vector vector,String text,int maxWidth)
    {
        int length=text.length();
        int pos=0;
        StringBuffer line=new StringBuffer();
        StringBuffer word=new StringBuffer();
        // '^' forces a line break, otherwise words wrap at maxWidth-10 pixels
        while(pos<length)
        {
            char ch=text.charAt(pos);
            pos++;
            // The text gathered in line is emitted at once. A word still being read, with no space
            // yet, stays in word and continues on the new line.
            if(ch=='^')
            {
                if(line!=null)
                    vector.addElement(line.toString());
                line.delete(0,line.length());
                continue;
            }
            if(ch!=' ')
            {
                word.append(ch);
                continue;
            }
            word.append(ch);
            // With maxWidth 160 the limit is 150 px: if the line measures 140 and the next word
            // 12, the line is emitted and the word opens the next one.
            if(fPS.stringWidth(line.toString()+word.toString())<maxWidth-10)
            {
                line.append(word);
                word.delete(0,word.length());
                continue;
            }
            vector.addElement(line.toString());
            line.delete(0,line.length());
            line.append(word);
            word.delete(0,word.length());
        }
        // Flushes the final word, which had no trailing space, with the last line; if together
        // they are too wide, they go out as two lines.
        if(fPS.stringWidth(line.toString()+word.toString())<maxWidth-10)
        {
            if(word.charAt(0)=='^')
                word.deleteCharAt(0);
            line.append(word);
            vector.addElement(line.toString());
        }
        else
        {
            if(word.charAt(0)=='^')
                word.deleteCharAt(0);
            vector.addElement(line.toString());
            vector.addElement(word.toString());
        }
        return vector;
    }

    /**
     * Canvas for everything outside gameplay: splash, title, both menus, text pages, sound
     * settings and the submit prompt. keyPressed moves the selection and handles the soft keys.
     * FIRE is only recorded in fireKey and is acted on by scroll, which the timer calls.
     */
    public static class Intro extends Canvas
    {
        private final Santa_Rooftop_Climber_176x220 app;
        public Intro(Santa_Rooftop_Climber_176x220 app)
        {
            this.app = app;
            // Creates all four players (0-3) before the first screen, plus the snow that every
            // menu screen draws.
            app.intsnd(3);
            app.snow = new SnowFall();

        }

        /**
         * Stops players 0-2 when the menu canvas is hidden; player 3 is left playing.
         */
        public void hideNotify()
        {
            try
            {
                app.stopsnd(0);
                app.stopsnd(1);
                app.stopsnd(2);
            }
            catch(Exception e)
            {
            }
        }

        /**
         * Clears to black, then draws the screen chosen by app.screen; codes with no case stay
         * black. Most menu screens redraw the backdrop and advance the snow, so the snow moves
         * only while scroll keeps repainting.
         */
        public void paint(Graphics g)
        {
            g.setColor (0x000000);
            g.fillRect(0,0,app.width,app.height);


            switch (app.screen)
            {
                case 0:
                    g.setColor (0x000000);
                    g.fillRect(0,0,app.width,app.height);
                    //paint the logo
                    g.drawImage(app.g_imgLoad,app.width/2,app.height/2,Graphics.VCENTER|Graphics.HCENTER);

                    // Draw progressbar
                    g.setColor (255,0,0);
                    // The bar fills 2 px per frame inside a 100 px outline: at g_iCount 25 it is
                    // 50 px wide, and it is full at 50.
                    g.fillRect(37+1, app.height-24, app.g_iCount*2, 8);
                    g.setColor (0xFFFFFF);
                    g.drawRect(37, app.height-25, 100, 9);
                    g.setClip(0,0,app.width,app.height);
                    spriteLogo.update();
                    spriteLogo.paint(g);
                    if(app.increTrans)
                    {
                        app.intTrans = app.intTrans-16777216*5;

                        if(app.intTrans >= 0){
                            if(app.g_iCount >0)
                            {
                                app.increTrans=false;
                                app.intTrans =0;
                            }
                        }
                    }
                    // One count per paint, so the splash ends on its 51st frame.
                    app.g_iCount++;
                    if (app.g_iCount > 50)
                    {
                        // Players 0-2 are torn down and rebuilt at the set volume before the
                        // title; player 3 stays as the constructor made it.
                        app.closesnd(2);
                        app.intsnd(2);
                        app.screen=1;
                        app.introPhase = 0;
                        app.load = null;
                    }
                    break;
                case 1:
                    // introPhase 5 is what lets Intro.scroll act on FIRE, so FIRE does nothing
                    // until the title has been painted.
                    app.introPhase = 5;
                    g.drawImage(app.imgintro,0,0,TL);
                    app.snow.updateSnowfall(app.width,app.height);
                    app.snow.DrawSnow(g);
                    g.setColor(255,0,0);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                    g.drawImage(app.joystick,app.width/2,190,TH);
                    break;
                case 2:
                    g.drawImage(app.menubg,15,0,TL);
                    g.drawImage(app.building,0,0,TL);
                    app.snow.updateSnowfall(app.width,app.height);
                    app.snow.DrawSnow(g);
                    //This is main menu
                    drawMenu(g,50,30,app.menuIndex,app.images,app.images1,app.spike,1);

                    break;
                case 3:
                    g.drawImage(app.menubg,16,0,TL);
                    g.drawImage(app.building,0,0,TL);
                    app.snow.updateSnowfall(app.width,app.height);
                    app.snow.DrawSnow(g);
                    g.setColor(255,220,220);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
                    g.drawImage(app.images1[1],app.width/2,2,TH);
                    g.setColor(255,255,255);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                    // 8 lines per page, 20 px apart, from (20,30), showing page gameScroll.
                    app.displayText(g,app.Game2play,8,20,20,30,app.gameScroll);
                    g.setColor(255,220,220);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                    g.drawString("Back",app.width-2,app.height-14,TR);
                    break;
                case 4:
                    g.drawImage(app.menubg,15,0,TL);
                    g.drawImage(app.building,0,0,TL);
                    app.snow.updateSnowfall(app.width,app.height);
                    app.snow.DrawSnow(g);
                    g.setColor(255,220,220);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
                    g.drawImage(app.images1[2],app.width/2,2,TH);
                    g.setColor(255,255,255);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                    app.displayText(g,app.How2play,8,20,20,30,app.howScroll);
                    g.setColor(255,220,220);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                    g.drawString("Back",app.width-2,app.height-14,TR);
                    break;
                case 5:
                    g.drawImage(app.menubg,15,0,TL);
                    g.drawImage(app.building,0,0,TL);
                    app.snow.updateSnowfall(app.width,app.height);
                    app.snow.DrawSnow(g);
                    g.setColor(255,220,220);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
                    g.drawImage(app.images1[4],app.width/2,2,TH);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));

                    g.drawString("Name",30,40,TL);
                    g.drawString("Score",110,40,TL);
                    g.setColor(255,255,255);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                    // Lists only entries 0-4; entry 5 is the slot for a new score.
                    for(int i=0;i<5;++i)
                    {
                        g.drawString(""+app.names[i],30,60+i*15,TL);
                        g.drawString(""+app.scores[i],120,60+i*15,TL);
                    }
                    g.setColor(255,220,220);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                    g.drawString("Back",app.width-2,app.height-14,TR);
                    break;
                // Hall-of-fame notice: the left soft key opens the online table (ShowScore), and
                // the right soft key goes back.
                case 6:
                    g.drawImage(app.menubg,15,0,TL);
                    g.drawImage(app.building,0,0,TL);
                    app.snow.updateSnowfall(app.width,app.height);
                    app.snow.DrawSnow(g);
                    g.setColor(255,220,220);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
                    g.drawImage(app.images1[5],app.width/2,2,TH);
                    g.setColor(255,255,255);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                    app.displayText(g, app.HallOfFame, 8, 20,20,30,app.hallScroll);
                    g.setColor(255,220,220);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                    g.drawString("Back",app.width- 2, app.height - 14,TR);
                    g.drawString("Continue",17, app.height - 14,TL);
                    break;
                case 7:
                    g.drawImage(app.menubg,15,0,TL);
                    g.drawImage(app.building,0,0,TL);
                    app.snow.updateSnowfall(app.width,app.height);
                    app.snow.DrawSnow(g);
                    g.setColor(255,220,220);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
                    g.drawImage(app.images1[6],app.width/2,2,TH);
                    g.setColor(255,255,255);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                    // The about text uses 10 lines per page, 15 px apart, unlike the other pages.
                    app.displayText(g, app.About, 10, 15,20,30,app.aboutScroll);
                    g.setColor(255,220,220);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                    g.drawString("Back", app.width-2, app.height - 14,TR);
                    break;
                case 9:
                    g.drawImage(app.menubg,16,0,TL);
                    g.drawImage(app.building,0,0,TL);
                    app.snow.updateSnowfall(app.width,app.height);
                    app.snow.DrawSnow(g);
                    // Pause menu, drawn lower on the screen from the four subimages; menuIndex
                    // again picks the highlighted row.
                    drawMenu(g,50,70,app.menuIndex,app.subimages,app.subimages1,app.spike,2);
                    break;
                // Hand-over to gameplay: the loader is reset to step 0 and the game canvas is
                // shown. Outside level select, imagescreated is cleared, so the game images load
                // again before play resumes.
                case 10:
                    if(app.gameEnded == 1)
                        app.gameEnded = 0;
                    if(!app.chooseLevel)
                        app.imagescreated=false;
                    app.canvasChange=0;
                    app.creating=0;
                    app.display.setCurrent(app.gameCanvas);
                    break;
                // Submit prompt shown after End; its Yes (left soft key) and No (right soft key)
                // are handled in keyPressed.
                case 14:
                    g.drawImage(app.menubg,16,0,TL);
                    g.drawImage(app.building,0,0,TL);
                    app.snow.updateSnowfall(app.width,app.height);
                    app.snow.DrawSnow(g);
                    g.setColor(255,255,255);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                    g.drawString("Submit your score to",app.width/2+5,20,TH);
                    g.drawString("compete with gamers",app.width/2+5,40,TH);
                    g.drawString("all around the globe.",app.width/2+5,60,TH);
                    g.drawString("This feature will",app.width/2+5,80,TH);
                    g.drawString("depend on carrier",app.width/2+5,100,TH);
                    g.drawString("networks and handset",app.width/2+5,120,TH);
                    g.drawString("compatibility.",app.width/2+5,140,TH);
                    g.drawString("Yes",21,app.height-14,TL);
                    g.drawString("No",app.width-1,app.height-14,TR);
                    break;
                case  35:
                    try
                    {
                        g.drawImage(app.menubg,16,0,TL);
                        g.drawImage(app.building,0,0,TL);
                        g.setColor(0,0,0);
                        g.fillRoundRect(20,30,135,70,35,35);
                        g.setColor(255,220,220);
                        app.snow.updateSnowfall(app.width,app.height);
                        app.snow.DrawSnow(g);
                        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
                        g.drawImage(app.sound2,app.width/2,1,TH);

                        // Ten bars, each 12 px right of the last and 5*i px tall, standing on y
                        // 90. Bars up to volumeLevel/10 are filled, so at 50 bars 1-5 are filled.
                        for(int i=1;i<=10;++i)
                        {
                            if(i<=app.volumeLevel/10)
                            {
                                g.setColor(255,200-i*20,255);
                                g.fillRect(15+i*12,90-5*i,10,5*i);
                            }
                            g.setColor(240,0,245);
                            g.drawRect(15+i*12,90-5*i,10,5*i);
                        }
                        // Reaching volume 0 also turns sound off, as the LEFT key does.
                        if(app.volumeLevel==0)
                            app.sound=false;
                        g.setColor(240,100,240);
                        g.setColor(255,255,255);
                        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                        g.drawString("Volume ("+app.volumeLevel+"%)",app.width/2,120,TH);
                        if(app.sound)
                            g.drawString("<< Sound ON >>",app.width/2,150,TH);
                        else
                            g.drawString("<< Sound OFF >>",app.width/2,150,TH);
                    }
                    catch(Exception e){System.out.println("Exception: in sound"+e);
                    }
                    g.setColor(255,220,220);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                    g.drawString("Back",app.width-2,app.height-14,TR);
                    break;

            }
        }//paint




        /**
         * Runs on each timer tick while a menu screen is up. It acts only when FIRE is pending and
         * the title has been painted, choosing the next screen from the current screen and
         * menuIndex. It then refreshes the sound item and first item images from the flags and
         * repaints, which is what advances the splash.
         */
        public void scroll()
        {
            if(app.fireKey == 1 && app.introPhase == 5)
            {
                switch(app.screen)
                {
                    case 1:
                        app.screen = 2;
                        app.fireKey = 0;
                        break;
                    case 2:
                        switch(app.menuIndex)
                        {
                            case (1):
                                // After a finished game (gameEnded 1 from End or New Game), Start
                                // resets through PlayAgain. After leaving via the pause menu
                                // (gameMode 1), it resumes play with the state as it was.
                                if(app.gameEnded==1 && app.gameMode == 0)
                                    app.PlayAgain();
                                app.checkPause=false;
                                app.screen=10;
                                app.fireKey=0;
                                app.menuIndex=1;
                                break;
                            case (2):
                                app.screen=3;
                                app.fireKey=0;
                                app.gameScroll=0;
                                break;
                            case (3):
                                app.screen=4;
                                app.fireKey=0;
                                app.howScroll=0;
                                break;
                            case (4):
                                app.screen=35;
                                app.fireKey=0;
                                break;

                            case (5):
                                app.screen=5;
                                app.fireKey=0;
                                break;
                            case (6):
                                app.screen=6;
                                app.fireKey=0;
                                app.hallScroll=0;
                                break;
                            case (7):
                                app.screen=7;
                                app.fireKey=0;
                                app.aboutScroll=0;
                                break;
                            // destroyApp saves level progress and releases the players before the
                            // MIDlet is destroyed; 127 matches no paint case.
                            case (8):
                                app.destroyApp(true);
                                app.notifyDestroyed();
                                app.screen=127;
                                break;
                        }
                        break;
                    case(9):
                        switch(app.menuIndex)
                        {
                            // Continue: back to screen 10, which reloads the images and carries on
                            // with the kept state.
                            case(1):
                                app.checkPause=false;
                                app.screen=10;
                                app.fireKey=0;
                                app.menuIndex=1;
                                app.gameMode = 1;
                                app.gameEnded = 0;
                                break;
                            // New Game: resets through PlayAgain and marks the game ended, so the
                            // main menu's first item shows play-again.
                            case(2):
                                app.checkPause=false;
                                app.PlayAgain();
                                app.screen=10;
                                app.fireKey=0;
                                app.gameMode = 0;
                                app.gameEnded = 1;
                                break;
                            // Main Menu: gameMode 1 keeps the game, so the main menu's first item
                            // becomes Continue and Start resumes it.
                            case(3):
                                app.screen=2;
                                app.fireKey=0;
                                app.menuIndex=1;
                                app.gameMode = 1;
                                app.gameEnded = 0;
                                break;
                            case(4):
                                app.destroyApp(true);
                                app.notifyDestroyed();
                                app.screen=127;
                        }
                        break;
                    case(11):
                        app.screen=14;
                        app.fireKey=0;
                        break;
                    case(12):
                        app.checkPause=false;
                        app.screen=10;
                        app.fireKey=0;
                        app.menuIndex=1;
                        break;
                }
            }
            // Keeps the sound item's picture in step with the sound flag, which the sound screen
            // can change.
            if(!app.sound){
                app.images[3]=app.soundoff;
                app.images1[3]=app.soundoff1;
            }
            else{
                try{
                    app.images[3]=app.soundon;
                    app.images1[3]=app.soundon1;
                }
                catch(Exception e){}
            }
            // The first main menu item shows play-again after a finished game and continue after a
            // paused one. Otherwise only the menu[0] string is set, and the image stays as it was.
            if(app.gameEnded == 1)
            {
                app.images[0] = app.playagain;
                app.images1[0] = app.playagain1;
            }
            else
            {
                if(app.gameMode==1)
                {
                    app.images[0] = app.subimages[0];
                    app.images1[0] = app.subimages1[0];
                }
                else
                {
                    app.menu[0]="Start2Play";
                }
            }
            repaint();
        }

        /**
         * Menu keys are matched by game action. Keys with no matching action reach the default
         * branch, which compares the raw key code with the device's soft key constants.
         */
        public void keyPressed(int keyCode)
        {
            switch(getGameAction(keyCode))
            {
                case Canvas.FIRE:
                    // FIRE is ignored on the splash (screen 0) and while an earlier FIRE is still
                    // pending.
                    if(app.screen>0)
                    {
                        if (app.fireKey == 0)
                        {
                            app.fireKey = 1;
                        }
                    }
                    break;
                case Canvas.LEFT:

                    // On the sound screen LEFT lowers the volume 10 at a time down to 0 and
                    // applies it to all four players; at 0 sound is switched off.
                    if(app.screen==35)
                    {
                        if(app.volumeLevel>0)
                            app.volumeLevel=app.volumeLevel-10;
                        if(app.volumeLevel==0)
                            app.sound=false;
                        for(int i=0;i<snd.length;i++)
                        {
                            VolumeControl voll = (VolumeControl) snd[i].getControl("VolumeControl");
                            voll.setLevel(app.volumeLevel);
                        }
                    }
                    break;
                case Canvas.RIGHT:
                    // RIGHT raises the volume 10 at a time up to 100 and applies it to all four
                    // players.
                    if(app.screen==35)
                    {
                        if(app.volumeLevel<100)
                            app.volumeLevel=app.volumeLevel+10;
                        for(int i=0;i<snd.length;i++)
                        {
                            VolumeControl voll = (VolumeControl) snd[i].getControl("VolumeControl");
                            voll.setLevel(app.volumeLevel);
                        }
                        app.sound=true; //set sound after pressing RIGHT
                    }
                    break;
                case Canvas.UP:
                    app.pressCount = 0;    //reset no. of time up or down are pressed
                    if(app.screen==2)  //if game in Main Menu
                    {
                        app.menuIndex--;    //move to previous menu option
                        // menuIndex wraps: UP from item 1 goes to the last item, 8 on the main
                        // menu and 4 on the pause menu.
                        if(app.menuIndex<=0)
                            app.menuIndex = (byte)app.menu.length;
                    }
                    else if(app.screen == 9)   //if menu is in Pause Menu
                    {
                        app.menuIndex--;
                        if(app.menuIndex<=0)
                            app.menuIndex = (byte)app.pauseMenu.length;

                    }
                    else if(app.screen == 3)
                    {
                        // On the text pages UP goes back one page, stopping at page 0.
                        if(app.gameScroll != 0)
                            app.gameScroll--;
                    }
                    else if(app.screen == 4)
                    {
                        if(app.howScroll != 0)
                            app.howScroll--;
                    }
                    else if(app.screen == 6)
                    {
                        if(app.hallScroll != 0)
                            app.hallScroll--;
                    }
                    else if(app.screen == 7)
                    {
                        if(app.aboutScroll != 0)
                            app.aboutScroll--;
                    }
                    break;

                case Canvas.DOWN:
                    app.pressCount = 0;
                    if(app.screen==2)
                    {
                        app.menuIndex++;
                        // DOWN from the last item wraps to item 1.
                        if(app.menuIndex>app.menu.length)
                            app.menuIndex = 1;
                    }
                    else
                    if(app.screen == 9)
                    {
                        app.menuIndex++;
                        if(app.menuIndex>app.pauseMenu.length)
                            app.menuIndex = 1;
                    }

                    else if(app.screen == 3)
                    {
                        // DOWN stops at the last page, (size-1)/linesperpage, using linesperpage
                        // from the last displayText call.
                        if(app.gameScroll < (app.Game2play.size() - 1) / app.linesperpage)
                            app.gameScroll++;
                    }
                    else if(app.screen == 4)
                    {
                        if(app.howScroll < (app.How2play.size() - 1) / app.linesperpage)
                            app.howScroll++;
                    }
                    else if(app.screen == 6)
                    {
                        if(app.hallScroll < (app.HallOfFame.size() - 1) / app.linesperpage)
                            app.hallScroll++;
                    }
                    else if(app.screen == 7)
                    {
                        if(app.aboutScroll < (app.About.size() - 1) / app.linesperpage)
                            app.aboutScroll++;
                    }
                    break;
                default:
                    // Left soft key. On the hall-of-fame notice it opens ShowScore and gives it
                    // the timer through screen 16. On the submit prompt it opens the name form for
                    // an online submit. Everywhere else, and also right after opening ShowScore,
                    // it sets fireKey as FIRE does; ShowScore's Back clears it again.
                    if(keyCode==DeviceConstant_NK_176X208.CANVAS_SOFT_L)
                    {
                        if(app.screen == 6)
                        {
                            app.shwScr = new ShowScore(app);
                            app.shwScr.cnt = 1;
                            app.display.setCurrent(app.shwScr);
                            app.screen = 16;
                        }
                        else if(app.screen==14){
                            app.enterName = new Entername(app);
                            app.display.setCurrent(app.enterName);
                            app.submitScore = true;
                            break;
                        }
                        if(app.fireKey == 0)
                            app.fireKey = 1;
                    }
                    else
                    if(keyCode==DeviceConstant_NK_176X208.CANVAS_SOFT_R)

                    {
                        if(app.screen == 6)
                        {
                            app.screen=2;
                            app.fireKey = 0;
                        }
                        else
                        if(app.screen==14){
                            // Declining the online submit still offers a local top-five entry. The
                            // score goes into slot 5, and the name form opens unless the score is
                            // no higher than all five stored scores.
                            app.submitScore = false;
                            app.storext = app.score;
                            app.scores[5] = app.storext;

                            // With stored scores 900, 700, 500, 300, 100, a score of 100 returns
                            // to the menu, while 150 beats the last entry and opens the name form.
                            if(app.storext<=app.scores[0] && app.storext<=app.scores[1] &&
                                    app.storext<=app.scores[2] && app.storext<=app.scores[3] && app.storext<=app.scores[4])
                            {
                                app.screen=2;
                                app.display.setCurrent(app.intro);
                            }
                            else
                            {
                                app.enterName = new Entername(app);
                                app.display.setCurrent(app.enterName);
                            }
                        }
                        else
                        {
                            app.screen = 2;
                            app.fireKey = 0;
                        }
                    }
                    break;

            }

        }
    }

    /**
     * Form that fetches the online top-ten table and lists it. The timer calls scroll while screen
     * is 16, and the download runs inside that call, on the timer thread.
     */
    static class ShowScore extends Form implements CommandListener
    {
        private String [][]scoreTable;
        private String scoreText;
        private Command cmBack;
        private Alert altErr;
        int cnt;
        /**
         * Rows requested and listed. COL is 2, a name and a score per row, and the table holds one
         * spare row.
         */
        public static final int TOP=10;
        public static final int ROW=TOP;
        public static final int COL=2;
        private final Santa_Rooftop_Climber_176x220 app;


        ShowScore(Santa_Rooftop_Climber_176x220 app)
        {
            super ("Hall of fame");
            this.app = app;
            cmBack = new Command("Back",Command.BACK, 1);
            altErr = new Alert ("Connection Error");
            altErr.setString ("Couldn't retrieve data from the server.");
            altErr.setType (AlertType.ERROR);
            altErr.setTimeout (3000);
            this.setCommandListener (this);
        }

        /**
         * The opener sets cnt to 1. Tick 1 shows the wait message, and the tick on which cnt is 10
         * runs getScore, which on success sets cnt to 0 to stop counting.
         */
        public void scroll()
        {
            if(cnt == 10)
                getScore();
            if(cnt==1)
                append("Please wait while retrieving online scores...");
            if(cnt>0)
                cnt++;
        }

        /**
         * Downloads the table as text into scoreText and hands it to formatScore. Any exception
         * returns to the main menu behind a 3-second error alert and empties the form. The stream
         * and connection are closed either way.
         */
        public void getScore()
        {
            // this method retrieves online hall of fame table
            HttpConnection conn = null;
            InputStream is = null;
            try
            {
                scoreTable = null;

                scoreTable = new String [TOP+1][COL];
                scoreText = "";
                // A plain HTTP GET naming the game and asking for TOP rows.
                conn = (HttpConnection)Connector.open ("http://scores.snowpeak.example/hof/showscore.asp?game=SantaRooftopClimber&series=" + 60 + "&top="+  TOP +"");
                is=conn.openInputStream();
                conn.getType();
                // When the server reports a length, exactly that many bytes are read; otherwise
                // bytes are read until end of stream. Each byte becomes one char, so only
                // single-byte text comes through unchanged.
                int len = (int) conn.getLength();
                conn.getResponseCode();
                if(len > 0)
                {
                    byte data[] = new byte[len];
                    new DataInputStream(is).readFully(data);
                    for(int i = 0 ; i < data.length ; i++)
                    {
                        scoreText += (char)data[i];
                    }
                }
                else
                {
                    int ch;
                    while ((ch = is.read()) != -1)
                        scoreText += (char) ch;
                }
                formatScore();
            }
            catch (Exception e)
            {

                app.screen = 2;
                app.fireKey = 0;
                app.display.setCurrent(altErr,app.intro);
                while (size () > 0)
                    delete (size () - 1);
            }
            finally
            {
                try
                {
                    if(is != null)
                        is.close();
                    if(conn != null)
                        conn.close();
                }
                catch (Exception e) {}
            }
        }

        /**
         * Fills scoreTable two columns per row, then replaces the form's contents with a heading
         * and one line per row that has a name. Finishing clears cnt and adds Back. A parse error
         * shows the same alert as a failed download.
         */
        private void formatScore()
        {
            // splits the downloaded "~~"-separated text into name/score rows and lists them
            try
            {
                // Removes the wait message that scroll appended.
                delete (0);
                int col=0; int row=0;
                scoreTable [row][col] = "";
                for (int i=0; i<scoreText.length (); i++) {
                    // Example: "Ann~~500~~Bob~~420" fills [Ann, 500] and [Bob, 420]. Each "~~"
                    // moves to the next column, or to column 0 of the next row after column 1, and
                    // the second '~' is skipped.
                    if ((scoreText.charAt (i) == '~') && (scoreText.charAt (i+1) == '~')) {
                        if (col==COL-1) {
                            row++;
                            col=0;
                        } else
                            col++;
                        scoreTable [row][col] = "";
                        i++;
                    }
                    else
                    {
                        scoreTable [row][col]= scoreTable [row][col] + scoreText.charAt (i);
                    }
                }

                try
                {
                    while (size () > 0)
                        delete (size () - 1);

                    append("Top 10 scores\n");
                    for (int i=0; i<TOP ; i++)
                    {
                        // Rows with an empty or missing name are skipped, so a trailing separator
                        // adds no blank entry; rows are numbered by position, e.g. "1. Ann - 500".
                        if((scoreTable [i][0]!=null)&&(scoreTable [i][0].length ()!=0)&&(scoreTable [i][1]!=null))
                            append (""+(i+1) +". "+scoreTable[i][0]+ " - "+scoreTable[i][1]+"\n" );
                    }
                }catch (Exception e) {                }
                addCommand (cmBack);
                cnt = 0;
            }
            catch (Exception e)
            {
                app.screen = 2;
                app.fireKey = 0;
                app.display.setCurrent(altErr,app.intro);
                while (size () > 0)
                    delete (size () - 1);
            }
        }

        /**
         * Back returns to the main menu, empties the form and removes Back.
         */
        public void commandAction (Command c, Displayable d)
        {
            if(c==cmBack)
            {
                app.screen = 2;
                app.fireKey = 0;
                app.display.setCurrent(app.intro);
                while (size () > 0)
                    delete (size () - 1);
                removeCommand (cmBack);
            }
        }
    }


    /**
     * Name form for a new top score. OK files the name in slot 5, re-sorts, saves, and moves on to
     * the upload form or back to the menu. Cancel returns to the menu without saving.
     */
    static class Entername extends Form implements CommandListener {
        private final Santa_Rooftop_Climber_176x220 app;
        private Command cmCancel;
        private Command cmOK;

        Entername(Santa_Rooftop_Climber_176x220 app) {
            super("Enter Your Name");
            this.app = app;
            cmOK = new Command("OK", Command.SCREEN, 1);
            cmCancel = new Command("Cancel", Command.CANCEL, 1);
            // Names are limited to 7 characters.
            app.name = new TextField("Your name:", "", 7, TextField.ANY);
            addCommand(cmOK);
            addCommand(cmCancel);
            append(app.name);
            setCommandListener(this);
        }
        public void commandAction(Command c, Displayable d)
        {
            if(c==cmOK){
                // An empty name is ignored, and the form stays up.
                if(app.name.getString().length()!=0){

                    // playerName keeps the name as typed for the upload; only the copy in names[5]
                    // is cleaned below.
                    app.playerName = app.name.getString();
                    app.scores[5] = app.score;
                    app.names[5] = app.playerName;
                    // the separators of the saved table can't stand in a name there
                    String separators = "@/*~^()!#%&";
                    for(int i=0;i<separators.length();i++)
                        app.names[5] = app.names[5].replace(separators.charAt(i),'_');

                    // Moves the new entry into place; whatever ends at index 5 is the lowest of
                    // the six and is not listed.
                    app.Sorting();

                    // Packs the six entries as
                    // name@score/name*score~name^score(name)score!name#score%name&score, the
                    // layout restartGame reads back by finding each separator. Names were cleaned
                    // of those characters above and scores are digits, so each separator's first
                    // occurrence is its own.
                    app.store = app.names[0] +"@" +app.scores[0] +"/"+
                            app.names[1] + "*" +app.scores[1] +"~"+ app.names[2] + "^"
                            +app.scores[2]+"("+app.names[3] +")"+ app.scores[3]+"!"+app.names[4] + "#"+app.scores[4]+"%"+app.names[5] + "&"+app.scores[5];
                    // startApp reads this back through SaveGame.getGameData on the next launch.
                    SaveGame.saveGame(app.store);
                    app.fireKey=0;
                    app.gameEnded = 1;
                    // After Yes on the submit prompt the upload form gets the score and name, and
                    // screen 15 makes the timer drive it.
                    if(app.submitScore)
                    {
                        app.screen = 15;
                        app.subPts = new SubmitPoints(app);
                        app.subPts.setData(app.score,app.playerName);
                        app.display.setCurrent(app.subPts);

                    }else{
                        app.screen=2;
                        app.display.setCurrent(app.intro);
                    }
                }
            }else if(c==cmCancel){
                app.screen=2;
                app.display.setCurrent(app.intro);
            }
        }


    }

    /**
     * Form that uploads a score. OK or Try Again arms a countdown in cnt. scroll, run by the timer
     * while screen is 15, then calls subPoints, so the blocking request runs on the timer thread
     * after the wait message has had time to show.
     */
    static class SubmitPoints extends Form implements  CommandListener
    {
        private Command cmCancel;
        private Command cmOK;
        private Command cmTry;
        private TextField txtName;
        private String strName;
        private int points,checkSub;
        public int cnt;
        private final Santa_Rooftop_Climber_176x220 app;

        SubmitPoints(Santa_Rooftop_Climber_176x220  app)
        {
            super ("Submit Points");
            this.app = app;
            cmOK = new Command("OK",Command.SCREEN,1);
            cmTry = new Command("Try Again",Command.SCREEN,1);
            cmCancel = new Command("Cancel",Command.CANCEL,1);
            addCommand (cmCancel);
            this.setCommandListener (this);
        }

        /**
         * cnt is incremented before the check, so a cnt set to 1 reaches 10 nine ticks (about half
         * a second) later, and subPoints runs once per arming.
         */
        public void scroll()
        {
            if(cnt>0)
                cnt++;
            if(cnt == 10)
                this.subPoints();
        }

        // escapes characters that would break the query string
        private static String encodeParam(String text)
        {
            // Each of & = # % + ? / becomes '%' and its uppercase hex code, so '&' (0x26) turns
            // into "%26". Every other character, non-ASCII included, passes through unchanged.
            StringBuffer sb = new StringBuffer();
            for(int i=0;i<text.length();i++)
            {
                char ch = text.charAt(i);
                if(ch=='&' || ch=='=' || ch=='#' || ch=='%' || ch=='+' || ch=='?' || ch=='/')
                    sb.append('%').append(Integer.toHexString(ch).toUpperCase());
                else
                    sb.append(ch);
            }
            return sb.toString();
        }

        /**
         * The name has spaces turned into '_' and is then escaped. Reading the response code sends
         * the request, and any code that comes back leads to clearing the form and returning to
         * the main menu. An exception swaps OK for Try Again and shows "Connection Failed".
         */
        public void subPoints()
        {
            // this method submits the player's online points
            HttpConnection hc = null;
            try
            {
                hc =
                        (HttpConnection)Connector .open ("http://scores.snowpeak.example/hof/submitscore.asp?game=SantaRooftopClimber&name="+ encodeParam(strName.replace (' ', '_')) +"&score="+ points +"&series=" + 60);
                hc.getResponseCode ();
                while (size () > 0)
                    delete (size () - 1);
                removeCommand (cmOK);
                removeCommand (cmTry);
                app.screen = 2;
                app.display.setCurrent(app.intro);
            }
            catch (Exception e)
            {
                // If fails to submit display proper message
                e.printStackTrace ();
                removeCommand (cmOK);
                addCommand (cmTry);
                while (size () >=1)
                    delete (size () -1);
                // checkSub back at 0 lets the next Try Again press arm the countdown.
                checkSub = 0;
                append ("Connection Failed\n");
            }
            finally
            {
                try
                {
                    if(hc != null)
                        hc.close ();
                }
                catch (Exception e) {}
            }
        }

        /**
         * checkSub counts presses since the last reset, so only the first OK or Try Again arms the
         * upload. Later presses do nothing until a failure or Cancel resets it.
         */
        public void commandAction (Command c, Displayable d)
        {
            if(c==cmCancel)
            {
                while (size () > 0)
                    delete (size () - 1);
                removeCommand (cmOK);
                removeCommand (cmTry);
                app.screen = 2;

                app.display.setCurrent(app.intro);
                checkSub = 0;
            }
            else if(c==cmOK)
            {
                checkSub++;
                if(checkSub == 1)
                {
                    cnt = 1;
                    append("Submiting your score please wait...");
                }
            }
            else if(c==cmTry)
            {
                checkSub++;
                if(checkSub == 1)
                {
                    cnt = 1;
                    // Keeps item 0, the name and score line, and drops the failure message before
                    // adding the wait text.
                    while (size() > 1)
                        delete(size() - 1);
                    append("Submiting your score please wait...");
                }
            }
        }

        /**
         * Readies the form for one upload: points comes from app.score, the name is copied, both
         * counters are cleared, the summary is shown and OK is added.
         */
        public void setData(int points1,String strName1)
        {
            points = app.score;
            cnt = 0;
            checkSub=0;
            strName = new String(strName1);
            append("Name " + strName1 + "\nScore " + app.score +"\n");
            addCommand(cmOK);
        }

        public int getData()
        {
            return points;
        }


    }

    /**
     * TimerTask run every 60 ms. It counts ticks and calls the scroll method of the current
     * screen, on the Timer's own thread, while key and command events arrive on the UI side and
     * update the same fields.
     */
    static class FieldMover extends TimerTask
    {
        private final Santa_Rooftop_Climber_176x220 app;
        FieldMover(Santa_Rooftop_Climber_176x220 app)
        {
            this.app = app;
        }
        public void run(){
            // Screen 10 is gameplay, 15 the upload form and 16 the online table; every other code,
            // the splash included, goes to the menu canvas.
            app.tick++;

            if(app.screen == 10)
                app.gameCanvas.scroll();
            else if(app.screen == 15)
                app.subPts.scroll();
            else if(app.screen == 16)
                app.shwScr.scroll();
            else
                app.intro.scroll();

        }
    }
    // start the menu screen
    public void startApp()
    {
        // The setup runs only on the first start, so a later resume after pauseApp changes
        // nothing.
        if(!started){
            screen = 0;
            menuIndex = 1;
            // Loads the saved top-five string and parses it into names and scores.
            store=SaveGame.getGameData();
            restartGame(store);
            try {
                // Reads record 1 into record[0] (highest level) and record 2 into record[1] (sound
                // setting), the order destroyApp writes them. The buffer grows to fit the largest
                // record, and any failure leaves the defaults.
                recStore = RecordStore.openRecordStore("steal", true);
                byte[] b = new byte[1];
                if (recStore.getNumRecords() > 0) {
                    for (int i = 1; i <= recStore.getNumRecords(); i++) {
                        if (recStore.getRecordSize(i) > b.length) {
                            b = new byte[recStore.getRecordSize(i)];
                        }
                        int l = recStore.getRecord(i, b, 0);
                        record[i - 1] = new String(b, 0, l);
                    }
                }
                recStore.closeRecordStore();
            } catch (Exception e) {
            }

            FieldMover mover = new FieldMover(this);
            // A cancelled Timer takes no new tasks, so a new Timer is made and the mover is
            // scheduled on it at once and every 60 ms after.
            timer.cancel();
            timer = new Timer();
            timer.schedule(mover , 0 , 60);
            // The record strings default to "1" and "0", so a first run unlocks only level 1.
            if(record[0]!= null)
                currlevel = Integer.parseInt(record[0]);
            else
                currlevel=1;
            if(record[1] != null)
                soundSetting = Integer.parseInt(record[1]);
            else
                soundSetting = 0;
            // Each text is wrapped only while its vector is still empty: 160 px wide for the story
            // and 170 px for the rest.
            if(Game2play.size()==0)
                Game2play=readIntoBuffer(Game2play,texts[0],160); //game2play
            if(How2play.size()==0)
                How2play=readIntoBuffer(How2play,texts[1],170); //how2play
            if(HallOfFame.size()==0)
                HallOfFame=readIntoBuffer(HallOfFame,texts[2],170); //halloffame
            if(About.size()==0)
                About=readIntoBuffer(About,texts[3],170); //about
            started = true;
            display.setCurrent(intro);
        }

    }
    /**
     * Nothing is done here; GameCanvas.scroll pauses the game when it sees its canvas is no longer
     * shown.
     */
    public void pauseApp()
    {
    }
    /**
     * Stops the timer and all four players, then rewrites "steal" from scratch with two records in
     * the order startApp reads them: the higher of level and currlevel, then soundSetting. An
     * error is printed and ends the save.
     */
    public void destroyApp(boolean unconditional)
    {
        timer.cancel();
        closesnd(3);
        try
        {
            // listRecordStores returns null when the MIDlet has no stores. Recreating the store
            // means the two new records get ids 1 and 2.
            if(RecordStore.listRecordStores()!=null)
            {
                RecordStore.deleteRecordStore("steal");
            }
            recStore = RecordStore.openRecordStore("steal", true);
            if(level>currlevel)
            {
                byte[] data = Integer.toString(level).getBytes();
                recStore.addRecord(data, 0, data.length);
            }
            else
            {
                byte[] data = Integer.toString(currlevel).getBytes();
                recStore.addRecord(data, 0, data.length);
            }
            byte[] data = Integer.toString(soundSetting).getBytes();
            recStore.addRecord(data, 0, data.length);
            recStore.closeRecordStore();
        }
        catch(Exception e)
        {
            System.out.println("error in destroyApp = "  + e);
        }
    }

    /**
     * Parses the string built in Entername by taking the text between successive separators.
     * "A@10/B*5~..." gives names[0]="A", scores[0]=10, names[1]="B", scores[1]=5. Any failure,
     * including a null string, stops parsing: entries already read keep their new values, and the
     * rest keep their old ones.
     */
    void restartGame(String store1)
    {
        try{
            names[0] = store1.substring(0,store1.indexOf('@'));
            scores[0] = Integer.parseInt(store1.substring(store1.indexOf('@')+1,store1.indexOf('/')));
            names[1] = store1.substring(store1.indexOf('/')+1,store1.indexOf('*'));
            scores[1] = Integer.parseInt(store1.substring(store1.indexOf('*')+1,store1.indexOf('~')));
            names[2] = store1.substring(store1.indexOf('~')+1,store1.indexOf('^'));
            scores[2] = Integer.parseInt(store1.substring(store1.indexOf('^')+1,store1.indexOf('(')));
            names[3] = store1.substring(store1.indexOf('(')+1,store1.indexOf(')'));
            scores[3] = Integer.parseInt(store1.substring(store1.indexOf(')')+1,store1.indexOf('!')));
            names[4] = store1.substring(store1.indexOf('!')+1,store1.indexOf('#'));
            scores[4] = Integer.parseInt(store1.substring(store1.indexOf('#')+1,store1.indexOf('%')));
            names[5] = store1.substring(store1.indexOf('%')+1,store1.indexOf('&'));
            scores[5] = Integer.parseInt(store1.substring(store1.indexOf('&')+1,store1.length()));
        }
        catch(Exception e){}
    }

    /**
     * Bubble sort of all six scores into descending order, moving names with them. With 900, 700,
     * 500, 300, 100 and a new 600 in slot 5, three passes carry 600 up to index 2. A fourth pass
     * makes no swap and ends the sort, leaving 100 in slot 5.
     */
    public void Sorting()
    {
        for (int i = 0; i < scores.length; i++) {
            exchanges = 0;
            for (int j = 0; j < scores.length - i - 1; j++) {
                if (scores[j] < scores[j + 1]) {
                    int temp = scores[j];
                    tempName=names[j];
                    scores[j] = scores[j + 1];
                    names[j]=names[j+1];
                    scores[j + 1] = temp;
                    names[j+1]=tempName;
                    exchanges++;
                }// end of if block
            }// end of inner for loop
            if (exchanges == 0)
                break;
        }// end of outer for loop

    }// end of sort function()

    /**
     * Canvas for level select, staged image loading and unloading, and the game itself. Nearly all
     * game logic runs inside paint, one step per repaint, so speeds follow the 60 ms timer that
     * calls scroll. The key handlers mostly set flags that paint reads.
     */
    public static class GameCanvas extends Canvas
    {
        private final Santa_Rooftop_Climber_176x220 app;

        /**
         * Fixes the logical screen at 176x220 for both canvases; the drawing code uses these
         * values, not the canvas's own size.
         */
        public GameCanvas(Santa_Rooftop_Climber_176x220 app)
        {
            this.app = app;
            app.width =  176;
            app.height =  220;

        }
        /**
         * When paused, only the PAUSED band is drawn. On level select the level list is drawn.
         * Otherwise, either the staged loader runs (imagescreated false), or the level intro or
         * the live game is drawn and advanced.
         */
        public void paint(Graphics g)
        {
            if(!app.checkPause)
            {
                if(!app.chooseLevel)
                {
                    if(app.imagescreated)
                    {
                        // While levelstart is set, the level's intro text is rewrapped every frame
                        // and drawn over the lower background until FIRE clears the flag.
                        if(app.levelstart)
                        {
                            // Emptied first, since readIntoBuffer appends to the vector it is
                            // given.
                            app.vecleveltext.setSize(0);
                            if(app.level==1)
                                app.vecleveltext=app.readIntoBuffer(app.vecleveltext,app.level1text,120);
                            else if(app.level==2)
                                app.vecleveltext=app.readIntoBuffer(app.vecleveltext,app.level2text,120);
                            else if(app.level==3)
                                app.vecleveltext=app.readIntoBuffer(app.vecleveltext,app.level3text,120);
                            else if(app.level==4)
                                app.vecleveltext=app.readIntoBuffer(app.vecleveltext,app.level4text,140);
                            else if(app.level==5)
                                app.vecleveltext=app.readIntoBuffer(app.vecleveltext,app.level5text,120);
                            g.setColor(57,46,61);
                            g.fillRect(0,0,app.width,36);
                            g.setColor(255,255,255);
                            g.drawImage(app.bg,0,app.height,BL);
                            g.setFont(app.fBS);
                            // 10 lines per page, 20 px apart, centred at half the width from y 20.
                            app.displayText(g,app.vecleveltext,10,20,app.width/2,20,app.levelScroll);
                            if(app.level==4){
                                g.drawImage(app.sb2,app.width/2+22,139,TL);
                            }
                            if(app.level==5)
                                g.drawImage(app.tb1,app.width/2+22,139,TL);
                            g.drawString("PRESS FIRE",app.width/2,190,TH);
                        }
                        else
                        if(!app.levelstart)
                        {
                            // Each clip starts only when players 0-2 are all PREFETCHED, that is,
                            // none is playing, so they don't overlap: the jump sound while the
                            // thrower is low, the spike sound once per throw, and the window sound
                            // once per pop-up.
                            if(app.sound)
                            {
                                // a prefetched sound is not playing
                                if(app.throwerY>120 && app.throwerY<171 && snd[1].getState()==Player.PREFETCHED && snd[2].getState()==Player.PREFETCHED && snd[0].getState()==Player.PREFETCHED)
                                {
                                    app.playsnd(0);
                                }
                                // spike throw sound
                                if(app.spikeThrown && !app.spikeSoundPlayed && snd[0].getState()==Player.PREFETCHED && snd[1].getState()==Player.PREFETCHED && snd[2].getState()==Player.PREFETCHED)
                                {
                                    // spikeSoundPlayed blocks a repeat until the spike lands or
                                    // the select key is released.
                                    app.spikeSoundPlayed = true;
                                    app.playsnd(2);
                                }
                                // window hit sound
                                if(app.pop && !app.windowSoundPlayed && snd[0].getState()==Player.PREFETCHED && snd[2].getState()==Player.PREFETCHED && snd[1].getState()==Player.PREFETCHED)
                                {
                                    // windowSoundPlayed is cleared again when a window hit starts
                                    // a pop-up and when the pop-up ends.
                                    app.windowSoundPlayed = true;
                                    app.playsnd(1);
                                }
                            }

                            // Paints the 624 px above the background image, whose top is drawn at
                            // bgy, so the area above it has the sky colour when the view pans up.
                            g.setColor(57,46,61);
                            g.fillRect(0,app.bgy-624,app.width,624);
                            g.drawImage(app.bg,0,app.bgy,TL);
                            g.drawImage(app.bgfore,0,app.bgy+172,TL);
                            g.drawImage(app.balcony,20,80+app.bgy,TL);
                            g.setColor(0,0,0);
                            g.drawImage(app.wall,0,app.bgy+175,BL);
                            // While the thrower is in the low part of its bounce, screen y
                            // 121-170, the t2 image replaces t1 beneath it.
                            if(app.throwerY>120 && app.throwerY<171)
                            {
                                g.drawImage(app.t2,70,app.bgy+170,TL);
                                // Restricts drawing to a box at the thrower's corner, as wide as
                                // throwerX and 54 px tall. The clip stays for the thrower and
                                // flying spike drawn below and is only reset after the throw code.
                                g.setClip(app.throwerX,app.throwerY,app.throwerX,54);
                                if(app.spikesLeft==0)
                                    g.drawImage(app.r7,app.throwerX,app.throwerY,TL);
                                else
                                    g.drawImage(app.r1,app.throwerX,app.throwerY,TL);
                            }
                            else
                                g.drawImage(app.t1,70,app.bgy+170,TL);
                            // count down the time on the timed levels
                            if(app.tick%20==0 && app.level>3)
                            {
                                // The countdown runs only on levels 4 and 5, only until the roof
                                // is reached, and only while spikes and time remain; 20 ticks is
                                // about 1.2 s.
                                if(!app.over && app.spikesLeft!=0 && app.timeLeft!=0 )
                                    app.timeLeft=app.timeLeft-1;
                            }
                            // Idle thrower. r2 shows near the top of the bounce, where velY is -8
                            // to 10 (fallTicks 6-16 at force 9). r7 shows when out of spikes, and
                            // r1 otherwise.
                            if(!app.keyHeld && !app.spikeThrown)
                            {
                                if(app.velY>=-8 && app.velY<=10 && app.spikesLeft!=0)
                                {
                                    g.drawImage(app.r2,app.throwerX,app.throwerY,TL);
                                }
                                else if(app.spikesLeft==0)
                                {
                                    g.drawImage(app.r7,app.throwerX,app.throwerY,TL);
                                }
                                else
                                if(app.spikesLeft>0)
                                    g.drawImage(app.r1,app.throwerX,app.throwerY,TL);
                            }
                            else
                            {
                                // Held fire shows r3 for up to 40 frames, and only while panning,
                                // that is, while the thrower is high. Past that, or once panning
                                // stops, keyHeld drops and the release will not throw.
                                if(app.keyHeld && !app.spikeThrown)
                                {
                                    app.throwTicks++;
                                    if(app.throwTicks>0 && app.throwTicks<=40 && app.panning)
                                        g.drawImage(app.r3,app.throwerX,app.throwerY,TL);
                                    else
                                        app.keyHeld=false;
                                }
                                // Throw sequence after release, one step per frame: r3, then r4,
                                // then from frame 3 on the spike flies left 30 px per frame from x
                                // 60 while r5 shows.
                                if(app.spikeThrown)
                                {
                                    app.throwTicks++;
                                    if(app.throwTicks==1 && !app.keyHeld)
                                        g.drawImage(app.r3,app.throwerX,app.throwerY,TL);
                                    if(app.throwTicks==2 && !app.keyHeld)
                                        g.drawImage(app.r4,app.throwerX,app.throwerY,TL);
                                    if(app.throwTicks>2)
                                    {
                                        // The spike's height follows the thrower through frame 5,
                                        // so it lands at the thrower's height on that frame.
                                        if(app.throwTicks<6 && !app.keyHeld)
                                            app.spikeY=app.throwerY;

                                        g.drawImage(app.spike,app.spikeX,app.spikeY,TL);
                                        g.drawImage(app.r5,app.throwerX,app.throwerY,TL);
                                        app.spikeX=app.spikeX-30;
                                    }
                                    // From x 60 the spike is at 30, 0 and then -30 after frames 3,
                                    // 4 and 5, so it lands on frame 5, and the throw state resets
                                    // for the next one.
                                    if(app.spikeX<=-30)
                                    {
                                        app.spikeSoundPlayed=false;
                                        app.spikeX=60;
                                        app.throwTicks=0;
                                        app.spikeThrown=false;
                                        // Converts the spike's screen y to world y by removing the
                                        // scroll. At spikeY 95 with bgy 30 the spike is kept at 65
                                        // and later drawn at 65+30 = 95. A negative bgy is added
                                        // instead.
                                        if(app.bgy<0){
                                            app.spikeYs[app.spikeCount]=app.spikeY+app.bgy;
                                        }
                                        else
                                        {
                                            app.spikeYs[app.spikeCount]=app.spikeY-app.bgy;
                                        }
                                        // a spike that low doesn't stick; the first one has no spike before it to fall back on
                                        if(app.spikeYs[app.spikeCount]>= 140 && app.spikeCount>0){
                                            app.spikeCount--;
                                        }
                                        // A spike landing at or above the roof line (world y -227
                                        // on levels 1-2, -362 on levels 3-5) steps spikeCount
                                        // back, so the checks below look at the previous spike.
                                        if(app.level<=2){

                                            if(app.spikeYs[app.spikeCount]<=-227)
                                                app.spikeCount--;
                                        }
                                        else
                                        if(app.level>=3){
                                            if(app.spikeYs[app.spikeCount]<=-362){
                                                app.spikeCount--;
                                            }
                                        }
                                        // Window zones in world y. From level 2: -75..-49 and
                                        // -15..11. Level 3 and up adds -297..-271, level 5 adds
                                        // -125..-98, level 4 and up adds 45..72, and every level
                                        // has -185..-159. Each zone begins 5 px above a window2
                                        // image drawn below. A hit sets window, so the spike is
                                        // not kept and the climber stays put, and it starts the
                                        // pop-up.
                                        if(app.level>=2){
                                            if((app.spikeYs[app.spikeCount]>=-75 && app.spikeYs[app.spikeCount]<=-49)  ||(app.spikeYs[app.spikeCount]>=-15 && app.spikeYs[app.spikeCount]<=11))
                                            {
                                                app.window=true;
                                                app.popTicks=0;
                                                app.pop=true;
                                                app.windowSoundPlayed=false;
                                            }
                                            if(app.level>=3){
                                                // Bonus targets, each at an icon drawn below. On
                                                // level 3 the icon at world -120 gives 7 spikes for
                                                // a hit in -122..-108. On levels 4-5 the one at -30
                                                // gives 7 spikes for -32..-18. On level 4 the one at
                                                // -258 gives 7 for -260..-246. On levels 4-5 the one
                                                // at -150 gives 20 seconds for -152..-138. bonus
                                                // holds the id of the last one taken, so one target
                                                // can't pay twice in a row.
                                                if(app.level==3 && app.spikeYs[app.spikeCount]>=-122 && app.spikeYs[app.spikeCount]<=-108 && app.bonus!=1 )
                                                {
                                                    app.popTicks=0;
                                                    app.bonus=1;
                                                    app.extraSpikes=app.extraSpikes+7;
                                                    app.bonusspike=true;
                                                    app.spikesLeft=app.spikesLeft+7;
                                                }
                                                if(app.spikeYs[app.spikeCount]>=-297 && app.spikeYs[app.spikeCount]<=-271)
                                                {
                                                    app.window=true;
                                                    app.popTicks=0;
                                                    app.pop=true;
                                                    app.windowSoundPlayed=false;
                                                }

                                                if(app.spikeYs[app.spikeCount]>=-32 && app.spikeYs[app.spikeCount]<=-18 && app.bonus!=1 && app.level!=3)
                                                {
                                                    app.popTicks=0;
                                                    app.bonus=1;
                                                    app.extraSpikes=app.extraSpikes+7;
                                                    app.bonusspike=true;
                                                    app.spikesLeft=app.spikesLeft+7;
                                                }

                                                if(app.level>=4){
                                                    if(app.level==5 && app.spikeYs[app.spikeCount]>=-125 && app.spikeYs[app.spikeCount]<=-98)

                                                    {
                                                        app.window=true;
                                                        app.popTicks=0;
                                                        app.pop=true;
                                                        app.windowSoundPlayed=false;
                                                    }
                                                    if(app.spikeYs[app.spikeCount]>=-260 && app.spikeYs[app.spikeCount]<=-246 && app.bonus!=2 && app.level!=5)
                                                    {
                                                        app.popTicks=0;
                                                        app.bonus=2;
                                                        app.bonusspike=true;
                                                        app.extraSpikes=app.extraSpikes+7;
                                                        app.spikesLeft=app.spikesLeft+7;
                                                    }

                                                    if(app.spikeYs[app.spikeCount]>=-152 && app.spikeYs[app.spikeCount]<=-138 && app.bonus!=3)
                                                    {
                                                        app.popTicks=0;
                                                        app.bonus=3;
                                                        app.bonustime=true;
                                                        app.timeLeft=app.timeLeft+20;
                                                    }
                                                    if(app.spikeYs[app.spikeCount]>=45 && app.spikeYs[app.spikeCount]<=72)
                                                    {
                                                        app.window=true;
                                                        app.popTicks=0;
                                                        app.pop=true;

                                                    }
                                                }
                                            }
                                        }
                                        if(app.spikeYs[app.spikeCount]>=-185 && app.spikeYs[app.spikeCount]<=-159)
                                        {
                                            app.window=true;
                                            app.popTicks=0;
                                            app.pop=true;
                                            app.windowSoundPlayed=false;
                                        }
                                        // A spike whose world y is under 140 and that missed every
                                        // window moves the climber. From the ground, only a spike
                                        // at 100-139 is reachable. Once climbing, a spike 1-57
                                        // above starts a jump, a higher one brings up the too-far
                                        // message, and a lower or level one leaves the climber
                                        // standing. The spike is kept in all these cases.
                                        if(!app.window && app.spikeYs[app.spikeCount]< 140)
                                        {
                                            // check for jump
                                            app.done=false;
                                            // Height to climb: santaY 120 and a spike at 80 give
                                            // 40.
                                            app.jumpDist=app.santaY-app.spikeYs[app.spikeCount];
                                            if(!app.startjump)
                                            {
                                                // The climber is placed on the first spike directly,
                                                // and the jump animation rises 162 minus its y from
                                                // prevY 162.
                                                if(app.spikeYs[app.spikeCount]>=100)
                                                {
                                                    app.santaY=app.spikeYs[app.spikeCount];
                                                    app.baseY=app.santaY;
                                                    app.startjump=true;
                                                    app.jump=true;
                                                }
                                            }
                                            else if(app.startjump)
                                            {
                                                if(app.jumpDist>57)
                                                    app.jumpop=true;
                                                if(app.jumpDist>0 && app.jumpDist<=57)
                                                {
                                                    app.jump=true;
                                                }
                                                else if(!app.jump)
                                                    g.drawImage(app.fr1,app.santaX,app.santaY+app.bgy,BL);
                                            }

                                            // From the ground, a spike outside 100-139 is kept but
                                            // only brings up the too-far message.
                                            if(!app.startjump)
                                                app.jumpop=true;
                                            app.spikeCount++;
                                        }
                                        // Every throw that lands costs a spike, including one that
                                        // hit a window or a bonus.
                                        app.spikesLeft--;
                                    }
                                }
                            }

                            // Clears the thrower clip before the rest of the scene is drawn.
                            g.setClip(0,0,app.width,app.height);
                            if(app.spikesLeft>=0){
                                for(int i=0;i<app.spikeCount;i++)
                                {
                                    // Kept spikes are drawn in the wall at x 15, at their world y
                                    // plus the scroll.
                                    g.drawImage(app.spike,15,app.spikeYs[i]+app.bgy,TL);
                                }
                            }
                            // Guide arrows, shown three frames in four. arrw_90 appears beside the
                            // roof once the climber is high enough (santaY under -94 on levels 1-2
                            // or under -228 on levels 3-5); otherwise arrw appears in the
                            // top-right corner.
                            if(app.santaY<-94 && app.level<3 && app.tick%4!=0)
                            {
                                g.drawImage(app.arrw_90,35,app.bgy-250,TL);
                            }
                            else if(app.santaY<-228 && app.level>=3 && app.tick%4!=0)
                            {
                                g.drawImage(app.arrw_90,35,app.bgy-380,TL);
                            }
                            else if(app.santaY>-100 && app.tick%4!=0  && app.level<3)
                            {
                                g.drawImage(app.arrw,160,20,TL);
                            }
                            else
                            if(app.santaY>-250 && app.tick%4!=0 && app.level>=3)
                            {
                                g.drawImage(app.arrw,160,20,TL);
                            }
                            // Open-window images at fixed world heights. The set grows with the
                            // level and matches the window zones checked when a spike lands.
                            g.drawImage(app.window2,20,app.bgy-180,TL);
                            if(app.level>=2)
                            {
                                g.drawImage(app.window2,20,app.bgy-10,TL);
                                g.drawImage(app.window2,20,app.bgy-70,TL);
                                if(app.level>=3){
                                    g.drawImage(app.window2,20,app.bgy-292,TL);
                                    if(app.level>=4)
                                    {
                                        g.drawImage(app.window2,20,app.bgy+50,TL);
                                        if(app.level==5)
                                            g.drawImage(app.window2,20,app.bgy-120,TL);
                                    }
                                }
                            }
                            // The wall image repeats every 134 px upward from bgy+174. There are
                            // three copies on levels 1-2 and four on levels 3-5, and level 5
                            // reuses wall4.
                            if(app.level==1){
                                for(int x=0;x<=2;x++)
                                    g.drawImage(app.wall1,0,app.bgy+174-x*134,BL);
                            }
                            else if(app.level==2){
                                for(int x=0;x<=2;x++)
                                    g.drawImage(app . wall2,0,app.bgy+174-x*134,BL);
                            }
                            else if(app.level==3){
                                for(int x=0;x<=3;x++)
                                    g.drawImage(app . wall3,0,app.bgy+174-x*134,BL);
                            }
                            else if(app.level>=4){
                                for(int x=0;x<=3;x++)
                                    g.drawImage(app . wall4,0,app.bgy+174-x*134,BL);
                            }
                            g.setColor(255,255,255);
                            g.setFont(app.fPS);
                            g.drawImage(app.tree,98,app.bgy+180,BR);
                            g.drawImage(app.base,0,app.bgy+190,BL);
                            // Bonus icons at the world heights the landing code checks for them.
                            if(app.level==3)
                            {
                                g.drawImage(app.sb1,15,app.bgy-120,TL);
                            }
                            if(app.level>=4){
                                g.drawImage(app.sb1,15,app.bgy-30,TL);
                                if(app.level!=5)
                                {
                                    g.drawImage(app.sb2,15,app.bgy-258,TL);
                                }
                                g.drawImage(app.tb1,15,app.bgy-150,TL);
                            }

                            // Jump animation measured up from prevY. jumpProgress rises 6 px a
                            // frame for jumps over 30, else 4. fr2 shows in the first quarter, fr3
                            // in the middle half and fr2 in the last quarter. A 40 px jump runs 6,
                            // 12, ..., 42: fr2 at 6, fr3 at 12-30, fr2 at 36, and it lands at 42.
                            if(app.jump && !app.over)
                            {
                                if(app.jumpDist>30)
                                    app.jumpProgress=app.jumpProgress+6;
                                else
                                    app.jumpProgress=app.jumpProgress+4;
                                if(app.jumpProgress>0 && app.jumpProgress<=app.jumpDist/4)
                                {
                                    g.drawImage(app.fr2,app.santaX,app.prevY+app.bgy-app.jumpProgress,BL);
                                }
                                if(app.jumpProgress>app.jumpDist/4 && app.jumpProgress<=3*(app.jumpDist)/4)
                                {
                                    g.drawImage(app.fr3,app.santaX,app.prevY+app.bgy-app.jumpProgress,BL);
                                }
                                if(app.jumpProgress>3*app.jumpDist/4 && app.jumpProgress<=app.jumpDist)
                                {
                                    g.drawImage(app.fr2,app.santaX,app.prevY+app.bgy-app.jumpProgress,BL);
                                }
                                // Landing: fr1 is drawn 3 px above the top of the jump, the
                                // animation resets, and the code below works out where the climber
                                // now stands.
                                if(app.jumpProgress>app.jumpDist)
                                {
                                    g.drawImage(app.fr1,app.santaX,app.prevY+app.bgy-(app.jumpDist+3),BL);
                                    app.jumpProgress=0;
                                    if(!app.startjump)
                                        app.startjump=true;
                                    app.jump=false;
                                    // hitScore grows by 1, 2 or 3 by jump height, but only while
                                    // santaY lies inside the 54 px band of the last floor passed;
                                    // the floor and roof code later overwrite it.
                                    if(app.santaY> 174-(app.lastFloorIndex+1)*54 && app.santaY< 174-app.lastFloorIndex*54)
                                    {
                                        if(app.jumpDist<20)
                                        {
                                            app.hitScore=app.hitScore+1;
                                        }
                                        else if(app.jumpDist>20 && app.jumpDist<=40)
                                        {
                                            app.hitScore =app.hitScore+2;
                                        }
                                        else if(app.jumpDist>40 && app.jumpDist<=57 && app.floorIndex!=2)
                                        {
                                            app.hitScore=app.hitScore+3;
                                        }
                                    }
                                    app.jumpDist=0;
                                    // find the next spike Santa can reach
                                    if(!app.done)
                                    {
                                        // First landing after a new spike: all kept spikes are
                                        // scanned. spikeTop ends at the highest (smallest y) one,
                                        // and baseY at the last spike scanned unless baseY already
                                        // lies 1-57 above santaY. A pass without a new spike
                                        // instead snaps santaY to baseY.
                                        app.done=true;
                                        for(int i=0;i<app.spikeCount;i++)
                                        {
                                            if(app.spikeTop<app.spikeYs[i])
                                                app.spikeTop=app.spikeTop;
                                            else
                                                app.spikeTop=app.spikeYs[i];
                                            if(app.baseY<app.santaY && app.baseY>=app.santaY-57)
                                                app.baseY=app.baseY;
                                            else
                                                app.baseY=app.spikeYs[i];
                                        }
                                    }
                                    else
                                        app.santaY=app.baseY;
                                    // When the newest spike isn't the highest, the climber is put
                                    // on baseY. If the highest spike is above it, jumpDist becomes
                                    // that gap, and the idle branch starts a follow-on jump when
                                    // the gap is 1-57. A gap over 57 rescans for baseY by the same
                                    // rule and measures jumpDist to it.
                                    if(app.spikeTop!=app.spikeYs[app.spikeCount-1])
                                    {
                                        app.done=true;
                                        app.jumpDist=app.santaY-app.baseY;
                                        app.santaY=app.baseY;
                                        if(app.spikeTop<app.baseY)
                                        {
                                            app.done=false;
                                            app.jumpDist=app.baseY-app.spikeTop;
                                            if(app.jumpDist>57)
                                            {
                                                for(int i=0;i<app.spikeCount;i++)
                                                {
                                                    if(app.baseY<app.santaY && app.baseY>=app.santaY-57)
                                                        app.baseY=app.baseY;
                                                    else
                                                        app.baseY=app.spikeYs[i];
                                                }
                                                app.jumpDist=app.santaY-app.baseY;
                                            }
                                        }
                                        else
                                            app.jumpDist=0;
                                    }
                                    else if(app.santaY-app.spikeTop<=57 && app.santaY-app.spikeTop>0)
                                    {
                                        // Usual case: the newest spike is the highest and 1-57
                                        // above, so the climber now stands on it. santaY 120 with
                                        // a spike at 80 leaves santaY at 80.
                                        app.santaY=app.spikeTop;
                                    }
                                    // With the roof reached, the climber goes to x 0 on the roof
                                    // line (world -228 for levels 1-2, -362 for levels 3-5) with
                                    // no jump pending.
                                    if(app.over)
                                    {

                                        app.jumpDist=0;  // reset jump dist
                                        app.santaX=0;  //animation starting point
                                        if(app.level<=2)
                                            app.santaY=-228;
                                        else if(app.level>=3)
                                        {
                                            app.santaY=-362;
                                        }
                                    }
                                    // The next jump animation rises from here.
                                    app.prevY=app.santaY;
                                }
                            }
                            else
                            if(!app.jump)
                            {
                                // With no jump running, a pending gap of 1-57 starts one.
                                // Otherwise the climber stands at santaY, or on the ground at 162
                                // before the first jump.
                                if(app.startjump)
                                {
                                    if(app.jumpDist>0 && app.jumpDist<=57)
                                    {
                                        app.jump=true;
                                    }
                                    else
                                        g.drawImage(app.fr1,app.santaX,app.santaY+app.bgy,BL);
                                }
                                else
                                    g.drawImage(app.fr1,app.santaX,162+app.bgy,BL);
                            }

                            // Window pop-up: text1 shows for 21 frames while the too-far message
                            // is held off, and windowpopup is rewrapped into vecleveltext each
                            // frame. popTicks is shared by all pop-ups, so a new one restarts the
                            // count.
                            if(app.pop)
                            {
                                app.jumpop=false;
                                app.popTicks++;
                                app.window=false;
                                app.vecleveltext.setSize(0);
                                app.vecleveltext=app.readIntoBuffer(app.vecleveltext,app.windowpopup,100);
                                g.drawImage(app.text1,app.width/2,150,TH);
                                if(app.popTicks>20)
                                {
                                    app.popTicks=0;
                                    app.windowSoundPlayed=false;
                                    app.pop=false;
                                }
                            }
                            // Too-far message (text2) for 16 frames, held off while a bonus
                            // message is up.
                            if(app.jumpop && !app.bonusspike && !app.bonustime)
                            {

                                app.popTicks++;
                                g.drawImage(app.text2,app.width/2,170,TH);
                                if(app.popTicks>15)
                                {
                                    app.popTicks=0;
                                    app.jumpop=false;
                                }
                            }

                            // Bonus messages: text4 for extra spikes and text3 for extra time,
                            // each kept while popTicks is 10 or less; taking the bonus reset
                            // popTicks to 0.
                            if(app.bonusspike)
                            {
                                app.jumpop=false;
                                app.popTicks++;
                                g.drawImage(app.text4,app.width/2,170,TH);
                                if(app.popTicks>10)
                                {
                                    app.bonusspike=false;
                                }
                            }
                            if(app.bonustime)
                            {
                                app.jumpop=false;
                                app.popTicks++;
                                g.drawImage(app.text3,app.width/2,170,TH);
                                if(app.popTicks>10)
                                {
                                    app.bonustime=false;
                                }
                            }

                            // Top panel with two-digit counters drawn from numbers, tens then
                            // units: 27 spikes shows numbers[2] then numbers[7]. The time counter
                            // appears only on levels 4-5.
                            g.drawImage(app.panel,0,0,TL);
                            g.setColor(255,255,255);
                            if(app.level>3)
                            {
                                g.drawImage(app.time,120,3,TL);
                                g.drawImage(app.numbers[app.timeLeft/10],135,6,TL);
                                g.drawImage(app.numbers[app.timeLeft%10],145,6,TL);
                            }
                            g.drawImage(app.numbers[app.spikesLeft/10],75,6,TL);
                            g.drawImage(app.numbers[app.spikesLeft%10],85,6,TL);

                            g.setColor(255,255,255);
                            // The climb ends once santaY is -180 or higher up on levels 1-2, or
                            // higher than -310 on levels 3-5.
                            if((app.santaY<=-180 && app.level<=2) || (app.santaY<-310 && app.level>=3))
                            {
                                app.over=true;
                            }
                            // Runs every frame after the roof is reached. The thrower stops, sound
                            // 0 stops, and santa01 and santa02 alternate every 2 frames. The hoho
                            // clip plays for the first 100 frames, and the ho image shows after
                            // 15. The view jumps to bgy 350 or 450, and the level's score is set.
                            if(app.spikesLeft>=0 && app.over)
                            {
                                app.popTicks++;
                                app.panning=false;
                                app.fallTicks=1;
                                app.vecGameOver.setSize(0);
                                app.stopsnd(0);
                                if(app.popTicks>15)
                                {
                                    app.vecleveltext.setSize(0);
                                    app.vecleveltext=app.readIntoBuffer(app.vecleveltext,app.gameoverpopup,100);
                                    if(app.level<3)
                                        g.drawImage(app.ho,app.width/2,40,TH);
                                    else
                                        g.drawImage(app.ho,app.width/2,20,TH);
                                }
                                if(app.popTicks%4<2)
                                    g.drawImage(app.santa01,-1,app.prevY+app.bgy-app.jumpDist+2,BL);
                                else
                                    g.drawImage(app.santa02,-1,app.prevY+app.bgy-app.jumpDist+2,BL);
                                if(app.popTicks<100)
                                    app.playsnd(3);
                                else
                                {
                                    try{snd[3].stop();}
                                    catch(Exception e){}
                                }
                                if(app.level<=2)
                                {
                                    // Offsets the drawn figure so it stands on the roof line: with
                                    // prevY equal to santaY at -190, jumpDist is 38, and -190-38 =
                                    // -228.
                                    app.jumpDist=228+app.santaY;
                                    // bgy 350 puts the roof line at world -228 on screen y 122;
                                    // for the taller buildings 450 puts -362 at 88.
                                    app.bgy=350;
                                    app.throwerY=app.bgy+app.velY;
                                    app.hitScore=21;
                                    if(app.level==1)
                                    {
                                        app.vecGameOver=app.readIntoBuffer(app.vecGameOver,app.Level1,120);
                                        // 1000 points per unused spike. Level 1 starts from 0, and
                                        // levels 2-3 add to scoreBefore: 6 spikes left on a 9000
                                        // base gives 15000.
                                        app.score=1000*app.spikesLeft;
                                    }
                                    else if(app.level==2)
                                    {
                                        app.vecGameOver=app.readIntoBuffer(app.vecGameOver,app.Level2,120);
                                        app.score=app.scoreBefore+1000*app.spikesLeft;
                                    }
                                }
                                else if(app.level>=3)
                                {
                                    app.jumpDist=362+app.santaY;
                                    app.bgy=450;
                                    app.throwerY=app.bgy+app.throwerY;
                                    app.hitScore=27;
                                    if(app.level==3){
                                        app.vecGameOver=app.readIntoBuffer(app.vecGameOver,app.Level3,120);
                                        app.score=app.scoreBefore+1000*app.spikesLeft;
                                    }
                                    else if(app.level==4)
                                    {
                                        app.vecGameOver=app.readIntoBuffer(app.vecGameOver,app.Level4,120);
                                        // Levels 4-5 also pay 100 per second left: base 20000 with
                                        // 6 spikes and 12 seconds left gives 20000+6000+1200 =
                                        // 27200.
                                        app.score=app.scoreBefore+1000*app.spikesLeft+100*app.timeLeft;
                                    }
                                    else
                                    if(app.level==5)
                                    {
                                        if(app.vecGameOver.size()==0)
                                            app.vecGameOver=app.readIntoBuffer(app.vecGameOver,app.SGameOver,120);
                                        app.score=app.scoreBefore+1000*app.spikesLeft+100*app.timeLeft;
                                        // After 100 frames level 5 replaces the view with the
                                        // closing screen and sets gamecomplete. The next FIRE sets
                                        // gameover, and the one after unloads the images and calls
                                        // End.
                                        if(app.popTicks>100)
                                        {
                                            g.drawImage(app.menubg,16,0,TL);
                                            g.drawImage(app.building,0,0,TL);
                                            int x=20;
                                            g.setColor(255,255,255);
                                            g.setFont(app.fBS);
                                            for(int i=0;i<app.vecGameOver.size();i++)
                                            {
                                                g.drawString(""+app.vecGameOver.elementAt(i),app.width/2,x,TH);
                                                x=x+20;
                                            }
                                            g.drawString("Score : "+app.score,app.width/2,150,TH);
                                            // Spikes used counts the 15 starting spikes plus bonus
                                            // ones: 7 bonus spikes with 6 left shows 16/22.
                                            g.drawString("Spikes used : "+(15+app.extraSpikes-app.spikesLeft)+"/"+(app.extraSpikes+15),app.width/2,170,TH);
                                            g.drawImage(app.joystick,app.width/2,190,TH);
                                            app.gamecomplete=true;
                                        }
                                    }
                                }
                                // Levels 1-4: after 100 frames the message shows in pages of 5
                                // lines, 25 px apart. After FIRE sets msgOver, the score summary
                                // replaces it and levelover is set, so the next FIRE calls
                                // levelchange.
                                if(app.popTicks>100 && app.level!=5)
                                {
                                    g.setColor(57,46,61);
                                    g.fillRect(0,0,app.width,36);
                                    g.drawImage(app.bg,0,app.height,BL);
                                    g.setFont(app.fBS);
                                    g.setColor(255,255,255);
                                    app.displayText(g,app.vecGameOver,5,25,app.width/2,20,app.overScroll);
                                    g.drawString("PRESS FIRE",app.width/2,190,TH);
                                    if(app.msgOver)
                                    {
                                        g.setColor(57,46,61);
                                        g.fillRect(0,0,app.width,36);
                                        g.drawImage(app.bg,0,app.height,BL);
                                        g.setFont(app.fBS);
                                        g.setColor(255,255,255);
                                        g.drawString("Score : "+app.score,app.width/2,100,TH);
                                        g.drawString("Spikes used : "+(15+app.extraSpikes-app.spikesLeft)+"/"+(app.extraSpikes+15),app.width/2,130,TH);
                                        g.drawString("PRESS FIRE",app.width/2,190,TH);
                                        app.levelover=true;
                                    }
                                }
                            }//over

                            // Failure checks while the roof is not reached: time running out on
                            // levels 4-5 with spikes left, or running out of spikes.
                            if(!app.over)
                            {
                                // Time-out. The thrower drifts by velY each frame, and a zero
                                // timeLeft blocks throws. About 30 frames later the failure text,
                                // the score of the finished levels and the joystick image fill the
                                // view, and gamecomplete is set, so two FIRE presses close the
                                // game.
                                if(app.level>3 && app.timeLeft<=0 && app.spikesLeft>0)
                                {
                                    app.stopsnd(0);
                                    // move latches true once the thrower is low (screen y over
                                    // 150) with santaY above 0, or once the view is back at bgy 0;
                                    // until then the thrower moves against velY.
                                    if(app.throwerY>150 && app.santaY>0 || app.bgy==0)
                                        app.move=true;
                                    if(app.move)
                                        app.throwerY=app.throwerY+app.velY;

                                    else
                                        app.throwerY=app.throwerY-app.velY;

                                    app.throwTicks++;
                                    app.panning=false;
                                    app.timeLeft=0;
                                    app.force=9;
                                    app.fallTicks=0;
                                    app.vecGameOver.setSize(0);
                                    app.vecGameOver=app.readIntoBuffer(app.vecGameOver,app.TUGameOver,130);
                                    if(app.throwTicks>30){
                                        g.drawImage(app.menubg,15,0,TL);
                                        g.drawImage(app.building,0,0,TL);

                                        int x = 10;
                                        g.setColor(255,255,255);
                                        g.setFont(app.fBS);
                                        for(int i=0;i<app.vecGameOver.size();i++){
                                            g.drawString(""+app.vecGameOver.elementAt(i),app.width/2,x,TH);
                                            x=x+20;
                                        }
                                        g.drawString("Score : "+app.score,app.width/2,170,TH);
                                        g.drawImage(app.joystick,app.width/2,190,TH);
                                        app.gamecomplete=true;
                                    }
                                }


                                // Out of spikes: the same drift and, after about 30 frames, the
                                // out-of-spikes text with the score of the finished levels.
                                if(app.spikesLeft==0){
                                    app.stopsnd(0);
                                    if(app.throwerY>150 && app.santaY>0 || app.bgy==0)
                                        app.move=true;
                                    if(app.move)
                                        app.throwerY=app.throwerY+app.velY;

                                    else
                                        app.throwerY=app.throwerY-app.velY;
                                    app.throwTicks++;
                                    g.setColor(255,255,255);
                                    app.panning=false;
                                    app.spikesLeft=0;
                                    app.force=9;
                                    app.fallTicks=0;
                                    app.vecGameOver.setSize(0);
                                    app.vecGameOver=app.readIntoBuffer(app.vecGameOver,app.SUGameOver,130);
                                    if(app.throwTicks>30){
                                        g.drawImage(app.menubg,15,0,TL);
                                        g.drawImage(app.building,0,0,TL);

                                        int x = 10;
                                        g.setColor(255,255,255);
                                        g.setFont(app.fBS);
                                        for(int i=0;i<app.vecGameOver.size();i++){
                                            g.drawString(""+app.vecGameOver.elementAt(i),app.width/2,x,TH);
                                            x=x+20;
                                        }
                                        g.drawString("Score : "+app.score,app.width/2,170,TH);
                                        g.drawImage(app.joystick,app.width/2,190,TH);
                                        app.gamecomplete=true;
                                    }
                                }


                            }

                            // Each 57-unit band above world 174 counts once and raises force for a
                            // higher bounce. floorIndex 1 covers santaY 61-116: a climber at 80
                            // moves force from 9 to 12 and floorIndex to 2, whose band is 4-59.
                            if(app.santaY>174-57*(app.floorIndex+1) && app.santaY< 174-57*app.floorIndex)
                            {
                                app.hitScore=3*app.floorIndex;

                                // force grows by 3 while under 11, by 2 while under 18, then by 1:
                                // 9, 12, 14, 16, 18, 19, and so on.
                                if(app.force<11)
                                    app.force=app.force+3;
                                else
                                if(app.force<18)
                                    app.force=app.force+2;
                                else
                                    app.force=app.force+1;
                                app.lastFloorIndex=app.floorIndex;
                                app.floorIndex++;

                            }
                            app.fallTicks++;
                            // velY = (90*fallTicks - 100*force)/50, truncated toward zero. At
                            // force 9 it runs -16, -14, -12, -10, -9, -7, -5, -3, -1, 0 over
                            // fallTicks 1-10 and then turns positive, so each bounce rises ten
                            // frames and falls. At force 12 it starts at -22.
                            app.velY=(-1*1*app.force*100+3*30*app.fallTicks)/50;
                            // Not panning: the thrower itself moves by velY while spikes and time
                            // remain. Reaching screen y 90 hands the rise over to the view, and
                            // coming back down to y 120 restarts the bounce by zeroing fallTicks.
                            if(!app.panning)
                            {
                                if(app.spikesLeft!=0 && app.timeLeft!=0)
                                {
                                    app.throwerY=app.throwerY+app.velY;}
                                if(app.throwerY<=90){
                                    app.panning=true;}
                                else if(app.throwerY>=120){
                                    app.fallTicks=0;}
                            }
                            else
                            {
                                // Panning: the building scrolls against velY, so bgy grows while
                                // the bounce rises (velY -10 adds 10) and shrinks while it falls.
                                // At 0 the view is back at the ground, and the thrower moves
                                // itself again.
                                app.bgy=app.bgy-app.velY;
                                if(app.bgy<=0){
                                    app.bgy=0;
                                    app.panning=false;
                                }
                            }
                            // After a completed game's second-to-last FIRE, the game-over image
                            // stays until the next FIRE starts unloading.
                            if(app.gameover)
                            {
                                g.drawImage(app.go,0,0,TL);
                                g.drawImage(app.joystick,app.width/2,190,TH);
                            }

                        }//levelstart
                    }//imagescreated
                    else
                    if(!app.imagescreated)
                    {

                        // While imagescreated is false, each paint runs one loader or unloader
                        // step, so the screen shows progress between steps. canvasChange 0 loads
                        // and 1 unloads.
                        g.setColor(57,46,61);
                        g.fillRect(0,0,app.width,app.height);
                        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                        if(app.canvasChange==0)
                        {
                            g.setClip(0,0,app.width,app.height);
                            g.setColor(0xffffff);
                            g.drawString("L O A D I N G",app.width/2,90,Graphics.HCENTER|Graphics.TOP);
                            if(app.creating<=2)
                                g.setColor(255,0,0);
                            else
                            if(app.creating>2 && app.creating<=4)
                                g.setColor(255,255,0);
                            else
                            if(app.creating>4 && app.creating<=6)
                                g.setColor(0,255,0);
                            else
                            if(app.creating>6 && app.creating<=8)
                                g.setColor(0,0,255);
                            else
                                g.setColor(250,38,250);
                            // The coloured copy of the text is clipped to 10 px per step from x
                            // 40, so it fills in as creating rises, while a clip 10 px taller per
                            // step reveals r1 from the top.
                            g.setClip(40,90,10*app.creating,90);
                            g.drawString("L O A D I N G",app.width/2,90,Graphics.HCENTER|Graphics.TOP);
                            g.setClip(app.width/2-10,100,app.width/2+5,10*app.creating);
                            g.drawImage(app.r1,app.width/2,190,BH);
                        }
                        else
                        {
                            g.setClip(0,0,app.width,app.height);
                            g.setColor(0xffffff);
                            g.drawString("L O A D I N G",app.width/2,90,Graphics.HCENTER|Graphics.TOP);
                            if(app.unloadStep<=2)
                                g.setColor(255,255,255);
                            else
                            if(app.unloadStep>2 && app.unloadStep<=4)
                                g.setColor(255,0,0);
                            else
                            if(app.unloadStep>4 && app.unloadStep<=6)
                                g.setColor(0,255,0);
                            else
                            if(app.unloadStep>6 && app.unloadStep<=8)
                                g.setColor(0,0,255);
                            else
                                g.setColor(250,38,250);
                            g.setClip(40,90,10*app.unloadStep,90);
                            g.drawString("L O A D I N G",app.width/2,90,Graphics.HCENTER|Graphics.TOP);
                            g.setClip(app.width/2-10,100,app.width/2+5,10*app.unloadStep);
                            g.drawImage(app.r1,app.width/2,190,BH);
                        }
                        // load the game images a few per frame
                        if(app.canvasChange==0)
                        {
                            try
                            {
                                // Steps 0-9 each fetch one group of game images, and step 10 marks
                                // them ready, lifts the pause and resets creating. A failed load
                                // is swallowed and that step runs again on the next paint, since
                                // creating only advances after the whole group loaded.
                                if(app.creating==0)
                                {
                                    app.bg=Image.createImage("/game/bg.png");
                                    app.bgfore=Image.createImage("/game/bgfore.png");
                                    app.creating++;
                                }
                                else
                                if(app.creating==1)
                                {

                                    app.panel=Image.createImage("/game/panel.png");
                                    app.balcony=Image.createImage("/game/balcony.png");
                                    app.arrw_90=Image.createImage("/game/arrow_90.png");
                                    app.arrw=Image.createImage("/game/arrow.png");
                                    app.creating++;
                                }
                                else
                                if(app.creating==2)
                                {
                                    app.wall=Image.createImage("/game/wall.png");
                                    app.wall1=Image.createImage("/game/wall1.png");
                                    app.wall2=Image.createImage("/game/wall2.png");
                                    app.wall3=Image.createImage("/game/wall3.png");
                                    app.wall4=Image.createImage("/game/wall4.png");
                                    app.creating++;
                                }
                                else
                                if(app.creating==3)
                                {
                                    app.time=Image.createImage("/game/time.png");
                                    app.t1=Image.createImage("/game/t1.png");
                                    app.t2=Image.createImage("/game/t3.png");
                                    app.creating++;
                                }
                                else
                                if(app.creating==4)
                                {
                                    app.fr1=Image.createImage("/game/fr1.png");
                                    app.fr2=Image.createImage("/game/fr2.png");
                                    app.fr3=Image.createImage("/game/fr3.png");
                                    app.creating++;
                                }
                                else
                                if(app.creating==5)
                                {
                                    app.r2=Image.createImage("/game/r2.png");
                                    app.r3=Image.createImage("/game/r3.png");
                                    app.r4=Image.createImage("/game/r4.png");
                                    app.r5=Image.createImage("/game/r5.png");
                                    app.r6=Image.createImage("/game/r6.png");
                                    app.r7=Image.createImage("/game/r7.png");
                                    app.creating++;
                                }
                                else
                                if(app.creating==6)
                                {
                                    app.go=Image.createImage("/game/gameover.png");
                                    app.creating++;
                                }
                                else
                                if(app.creating==7)
                                {
                                    app.sb2=Image.createImage("/game/sb2.png");
                                    app.window2=Image.createImage("/game/window2.png");
                                    app.creating++;
                                }
                                else
                                if(app.creating==8)
                                {
                                    app.numbers[0]=Image.createImage("/numbers/0.png");
                                    app.numbers[1]=Image.createImage("/numbers/1.png");
                                    app.numbers[2]=Image.createImage("/numbers/2.png");
                                    app.numbers[3]=Image.createImage("/numbers/3.png");
                                    app.numbers[4]=Image.createImage("/numbers/4.png");
                                    app.creating++;
                                }
                                else
                                if(app.creating==9)
                                {
                                    app.numbers[5]=Image.createImage("/numbers/5.png");
                                    app.numbers[6]=Image.createImage("/numbers/6.png");
                                    app.numbers[7]=Image.createImage("/numbers/7.png");
                                    app.numbers[8]=Image.createImage("/numbers/8.png");
                                    app.numbers[9]=Image.createImage("/numbers/9.png");
                                    app.creating++;
                                }
                                else
                                if(app.creating==10)
                                {
                                    app.imagescreated=true;
                                    app.checkPause=false;
                                    app.creating=0;
                                }
                            }
                            catch(Exception e)
                            {
                            }
                        }
                        else if(app.canvasChange==1)// release the game images step by step
                        {
                            // Steps 0-9 drop references to game images so they can be collected.
                            // Step 10 opens the pause menu on the menu canvas if the game is still
                            // going, or calls End for a finished one.
                            if(app.unloadStep==0)
                            {
                                app.bg=null;
                                app.bgfore=null;
                                app.balcony=null;
                                app.arrw=null;
                                app.unloadStep++;
                            }
                            else if(app.unloadStep==1)
                            {
                                app.t1=null;
                                app.t2=null;
                                app.unloadStep++;
                            }
                            else if(app.unloadStep==2)
                            {
                                app.startscreen=null;
                                app.endscreen=null;
                                app.unloadStep++;
                            }
                            else if(app.unloadStep==3)
                            {
                                app.wall1=null;
                                app.wall2=null;
                                app.wall3=null;
                                app.wall4=null;
                                app.unloadStep++;
                            }
                            else if(app.unloadStep==4)
                            {
                                app.window2=null;
                                app.sb2=null;
                                app.unloadStep++;
                            }
                            else if(app.unloadStep==5)
                            {
                                app.panel=null;
                                app.time=null;
                                app.unloadStep++;
                            }
                            else if(app.unloadStep==6)
                            {
                                app.fr1=null;
                                app.fr2=null;
                                app.fr3=null;
                                app.go=null;
                                app.unloadStep++;
                            }
                            else if(app.unloadStep==7)
                            {
                                app.r2=null;
                                app.r3=null;
                                app.r4=null;
                                app.r5=null;
                                app.r6=null;
                                app.r7=null;
                                app.unloadStep++;
                            }
                            else if(app.unloadStep==8)
                            {
                                app.numbers[0]=null;
                                app.numbers[1]=null;
                                app.numbers[2]=null;
                                app.numbers[3]=null;
                                app.numbers[4]=null;
                                app.unloadStep++;
                            }
                            else if(app.unloadStep==9)
                            {
                                app.numbers[5]=null;
                                app.numbers[6]=null;
                                app.numbers[7]=null;
                                app.numbers[8]=null;
                                app.numbers[9]=null;
                                app.unloadStep++;
                            }
                            else if(app.unloadStep==10)
                            {
                                app.unloadStep=0;
                                if(!(app.gamecomplete||app.gameover))
                                {
                                    app.checkPause=true;
                                    app.screen=9;
                                    app.menuIndex =1;
                                    app.display.setCurrent(app.intro);
                                }
                                else {

                                    if(app.gamecomplete || app.gameover)
                                        app.End();
                                }

                            }
                        }
                    }

                }
                else
                if(app.chooseLevel)
                {
                    // Level select: levels 1-5 are listed 25 px apart, with those up to currlevel
                    // in the unlocked colour and the rest under the lock image. The current choice
                    // gets a '*' and is redrawn 1 px higher.
                    g.drawImage(app.menubg,15,0,TL);
                    g.drawImage(app.building,0,0,TL);
                    g.setFont(app.fontLarge);
                    g.setColor(255,255,255);
                    g.drawImage(app.selectlevel,app.width/2+10,10,TH);
                    for(int i=1;i<6;i++)
                    {
                        // unlocked levels use a different colour
                        if(i<=app.currlevel)
                            g.setColor(200,80,255);
                        else
                            g.setColor(255,220,220);
                        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                        g.drawString("Level "+i,app.width/2-25+10,30+25*i,TL);
                        if(i==app.level)
                        {
                            g.setColor(255,100,255);
                            g.drawString("*",app.width/2+10-15-app.fontLarge.stringWidth("Level"+i)/2,29+25*i,TH);
                            g.drawString("Level "+i,app.width/2-25+10,29+25*i,TL);
                        }
                        if(i>app.currlevel)
                            g.drawImage(app.imgLock,app.width/2-15+10-app.fontLarge.stringWidth("Level"+i)/2,27+25*i,TH);
                    }
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                    g.setColor(255,220,220);
                    g.drawString("Main Menu",app.width-1,app.height-5,BR);
                }
                // Snow is drawn over every unpaused frame of this canvas: level select, loading
                // and play.
                app.snow.updateSnowfall(app.width,app.height);
                app.snow.DrawSnow(g);
            }
            else
            if(app.checkPause){
                // Paused: only a black band reading PAUSED is drawn, and none of the game steps in
                // the other branch run.
                g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
                g.setColor(0x000000);
                g.fillRect(0,((app.height/2)-10),app.width,20);
                g.setColor(0xffffff);
                g.drawString("PAUSED",app.width/2,((app.height/2)-5),TH);
            }

        }//paint
        /**
         * Called every tick while screen is 10. If the canvas is hidden while a loaded level is
         * running, the game pauses itself. The repaint that follows is what runs the next game
         * step.
         */
        public void scroll()
        {
            if(!app.gameCanvas.isShown() && !app.chooseLevel && app.imagescreated)
            {
                app.checkPause=true;
            }
            if(!app.checkPause)
            {
            }
            repaint();
        }
        /**
         * Game keys are matched by raw key code from the device constants plus the number keys,
         * not by game action.
         */
        public void keyPressed(int keyCode)
        {
            switch(keyCode)
            {
                // The right soft key toggles pause during play, or leaves level select for the
                // main menu.
                case DeviceConstant_NK_176X208.CANVAS_SOFT_R:
                    if(app.imagescreated && !app.chooseLevel)
                    {
                        app.checkPause=!app.checkPause;
                        repaint();
                    }
                    else
                    if(app.chooseLevel)
                    {
                        app.screen=2;
                        app.display.setCurrent(app.intro);
                    }
                    break;
                // The left soft key during play opens the pause menu on the menu canvas.
                // canvasChange is set to 1 here, but returning through screen 10 resets it to 0,
                // so the images are loaded again.
                case DeviceConstant_NK_176X208.CANVAS_SOFT_L:
                    if(!app.checkPause && app.imagescreated)
                    {
                        app.imagescreated=false;
                        app.canvasChange=1;
                        app.unloadStep=0;
                        app.screen=9;
                        app.display.setCurrent(app.intro);
                    }
                    break;
                case DeviceConstant_NK_176X208.CANVAS_SELECT:
                case Canvas.KEY_NUM5:
                    // FIRE (select or 5) during play checks the end states in order. It clears the
                    // intro text, moves the end message to the summary, starts the next level once
                    // the summary was shown, unloads after game over, and turns a completed game
                    // into game over. Last, it raises the throw pose if a throw is allowed. The
                    // gameover test comes before gamecomplete sets it, so one press never does
                    // both.
                    if(!app.checkPause && !app.chooseLevel && app.imagescreated)
                    {
                        if(app.levelstart)
                            app.levelstart=false;
                        if(app.over)
                            app.msgOver=true;
                        if(app.levelover){
                            app.levelchange();
                        }
                        if(app.gameover)
                        {
                            app.imagescreated=false;
                            app.canvasChange=1;
                            app.unloadStep=0;
                        }
                        if(app.gamecomplete)
                        {  app.gameover=true;
                        }
                        if(!app.keyHeld && !app.over && app.spikesLeft!=0 && app.timeLeft!=0 )
                            app.keyHeld=true;
                    }
                    else if(app.chooseLevel){
                        app.levelchange();
                        app.imagescreated=false;
                        app.canvasChange=0;
                        app.creating=0;
                        app.chooseLevel=false;
                    }

                    break;
                case DeviceConstant_NK_176X208.CANVAS_RIGHT:
                    if(!app.checkPause && app.imagescreated)
                    {
                    }
                    break;
                case DeviceConstant_NK_176X208.CANVAS_LEFT:
                    if(!app.checkPause && app.imagescreated)
                    {
                    }
                    break;
                case DeviceConstant_NK_176X208.CANVAS_DOWN:
                case Canvas.KEY_NUM8:
                    // DOWN (or 8) pages forward through the intro text or the end message; on
                    // level select it picks the next level, up to currlevel.
                    if(!app.checkPause && !app.chooseLevel && app.imagescreated)
                    {
                        if(app.levelstart)
                        {
                            if(app.levelScroll < (app.vecleveltext.size() - 1) / app.linesperpage)
                                app.levelScroll++;
                        }
                        else
                        if(app.over)
                        {
                            if(app.overScroll < (app.vecGameOver.size() - 1) / app.linesperpage)
                                app.overScroll++;
                        }
                    }
                    else if(app.chooseLevel)
                    {
                        if(app.level<app.currlevel)
                            app.level++;
                    }
                    break;
                case DeviceConstant_NK_176X208.CANVAS_UP:
                case Canvas.KEY_NUM2:
                    // UP (or 2) pages back, or picks the previous level, down to 1.
                    if(!app.checkPause && !app.chooseLevel && app.imagescreated)
                    {
                        if(app.levelstart)
                        {
                            if(app.levelScroll != 0)
                                app.levelScroll--;
                        }
                        else
                        if(app.over)
                        {
                            if(app.overScroll != 0)
                                app.overScroll--;
                        }
                    }
                    else if(app.chooseLevel)
                    {
                        if(app.level>1)
                            app.level--;
                    }
                    break;
                case Canvas.KEY_NUM4:
                    if(!app.checkPause && app.imagescreated)
                    {
                    }
                    break;
                case Canvas.KEY_NUM6:
                    if(!app.checkPause && app.imagescreated)
                    {
                    }
                    break;
            }
        }

        /**
         * Releasing fire after a hold throws a spike, and throwTicks restarts for the throw
         * animation. The select key also refuses once the roof is reached and re-arms the spike
         * sound; key 5 does neither.
         */
        public void keyReleased(int keyCode)
        {
            switch(keyCode)
            {
                case DeviceConstant_NK_176X208.CANVAS_SELECT:
                    if(!app.checkPause && app.imagescreated && !app.levelstart)
                    {  app.throwTicks=0;
                        if(app.spikesLeft!=0 && app.keyHeld && !app.over)
                            app.spikeThrown=true;
                        app.keyHeld=false;
                        app.spikeSoundPlayed=false;
                    }
                    break;
                case Canvas.KEY_NUM5:
                    if(!app.checkPause && app.imagescreated && !app.levelstart)
                    {  app.throwTicks=0;
                        if(app.spikesLeft!=0 && app.keyHeld)
                            app.spikeThrown=true;
                        app.keyHeld=false;
                    }
                    break;
            }
        }


    }
}
