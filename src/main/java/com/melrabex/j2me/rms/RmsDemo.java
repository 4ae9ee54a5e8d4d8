/*
 * Stores a game level, a sound flag and a high-score table of names and values as one record in a
 * named MIDP record store, and reads them back. writeRMS writes the level, the sound flag, then
 * the name/value pairs in table order with a DataOutputStream; readRMS reads the same layout in
 * the same order, so the two must change together. compareHighScore finds the slot a score would
 * take, and storeHighScore inserts the score there and then calls writeRMS. Both writeRMS and
 * readRMS reopen the shared rs field and close it before returning.
 */
package com.melrabex.j2me.rms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * For saving the setting and high scores
 * This class writes and reads the data to Record.
 */
public class RmsDemo {
    
    private RecordStore rs;
    private String g_strRmsName;
    public String g_strArrHighScoreName[];
    public int g_iArrHighScoreVal[];
    public String g_strArrHighScoreNameTmp[];
    private String g_strPlayerName = "";
    public int g_iArrHighScoreValTmp[];
    public int g_iGamelevel;
    public boolean g_bSoundOn;
    public RmsDemo(String strRmsName,String strArrHighScoreName[] ,int iArrHighScoreVal[])
    {
        g_strArrHighScoreName = new String[5];
        g_iArrHighScoreVal = new int[5];
        
        g_strArrHighScoreNameTmp = new String[5];
        g_iArrHighScoreValTmp = new int[5];
        
        g_strRmsName = strRmsName;
        // The live fields and their Tmp counterparts end up pointing at the same arrays the caller
        // passed in. Filling the live arrays in readRMS therefore also changes the Tmp ones and
        // the caller's arrays.
        g_strArrHighScoreName = strArrHighScoreName;
        g_strArrHighScoreNameTmp = strArrHighScoreName;
        
        g_iArrHighScoreVal =iArrHighScoreVal;
        g_iArrHighScoreValTmp = iArrHighScoreVal;
    }
    // returns false when the data could not be saved
    public boolean writeRMS()
    {
        ByteArrayOutputStream rsByteOutputStream = null;
        DataOutputStream rsDataOutputStream = null;
        boolean saved = false;
        
        try
        {
        	// Passing true creates the store when it does not exist yet.
        	rs = RecordStore.openRecordStore(g_strRmsName,true);
        	rsByteOutputStream = new ByteArrayOutputStream();
        	rsDataOutputStream = new DataOutputStream(rsByteOutputStream);
        	rsDataOutputStream.writeInt(g_iGamelevel);
        	rsDataOutputStream.writeBoolean(g_bSoundOn);
  	        // The table length comes from the name array, so the value array must be at least as
  	        // long. A null name makes writeUTF throw; the exception is caught and the method
  	        // returns false.
  	        int len = g_strArrHighScoreName.length;
  	 
  	        for(int i=0;i<len;++i)
  	        {
  	           rsDataOutputStream.writeUTF(g_strArrHighScoreName[i]);
  	           rsDataOutputStream.writeInt(g_iArrHighScoreVal[i]);
  	        }
          
  	        // Only record ID 1 is used. An existing record is overwritten; otherwise addRecord
  	        // creates the first record, which gets ID 1 in a new store.
  	        if(rs.getNumRecords() > 0)
  	        {
  	        rs.setRecord(1,rsByteOutputStream.toByteArray(), 0,rsByteOutputStream.size());
  	        }
  	        else
  	        {
  	           rs.addRecord(rsByteOutputStream.toByteArray(), 0,rsByteOutputStream.size());
  	        }
  	        saved = true;
        }
        catch(Exception currentException)
        {
        	System.out.println("Error in writing data "+currentException);
        }
        finally 
        {
          try
          {
              if(rs.getNumRecords() != 0)
              {
            	  rsByteOutputStream.close();
            	  rsDataOutputStream.close(); 
              }
              rs.closeRecordStore();
               
          }
          catch (Exception currentException)
          {
              System.out.println("Exception while closing record after writing "+currentException);
          }
        }    
        return saved;
    }
    public void readRMS()
    {
          ByteArrayInputStream rsByteInputStream=null;
          DataInputStream rsDataInputStream=null;
          try
          {
              rs = RecordStore.openRecordStore(g_strRmsName,true);
              // With no record, the arrays keep the values supplied to the constructor. The level
              // and sound fields keep whatever they held before.
              if(rs.getNumRecords() == 0 )
              {
            	 g_strArrHighScoreName = g_strArrHighScoreNameTmp;
            	 g_iArrHighScoreVal = g_iArrHighScoreValTmp;
              }
              else
              {
            	 byte []b = rs.getRecord(1);
            	 rsByteInputStream = new ByteArrayInputStream(b);
            	 rsDataInputStream = new DataInputStream(rsByteInputStream);
            	 g_iGamelevel = rsDataInputStream.readInt();
            	 g_bSoundOn = rsDataInputStream.readBoolean();
            	 // Reads as many pairs as the current name array holds, matching the count
            	 // writeRMS wrote.
            	 int len = g_strArrHighScoreName.length;
            	 for(int i=0;i<len;++i)
            	 {
            	    g_strArrHighScoreName[i] = rsDataInputStream.readUTF();
            	    g_iArrHighScoreVal[i] = rsDataInputStream.readInt();
            	 }
              }
          }   
          catch (RecordStoreNotFoundException currentException)
          {
              // Nothing stored yet, default values are kept
          }
          catch(Exception currentException)
          {
            System.out.println("Exception While reading   RMS "+currentException);
          }
          finally
          {  	   
            try
            {
                if(rs.getNumRecords() != 0)
                {
                rsByteInputStream.close();
                rsDataInputStream.close();
                System.gc();
                }
                rs.closeRecordStore();
            }
            catch(Exception currentException)
            {
            	System.out.println("Error in closing Rms while reading   "+currentException);  	
            }
              
          }
    }    
    /**
     * Scans from index 0 and returns the first slot whose value is lower than iScore, or -1 if
     * there is none. For a table sorted highest first, that slot is the insertion point. With
     * values {50,40,30,20,10}, a score of 35 returns 2, and a score of 40 also returns 2, because
     * a tie does not win the slot.
     */
    public int compareHighScore(int iScore)
    {
       int highestPosition = -1;
       int len = g_iArrHighScoreVal.length;
       for(int i=0;i<len;++i)
       {
           if(iScore > g_iArrHighScoreVal[i])
           {
        	highestPosition = i;
        	break;
           }
       }
       return highestPosition;
    }
    // returns false when the new table could not be saved
    public boolean storeHighScore(int iHighScorePos,int iCurrScore, String strPlayerName)
    {
        int i;
        this.g_strPlayerName = strPlayerName;
        //Shifting the lower scores down by one position
        for(i=g_iArrHighScoreVal.length-1;i>iHighScorePos; --i)
        {
        	g_iArrHighScoreVal[i] = g_iArrHighScoreVal[i-1];
           	g_strArrHighScoreName[i]=g_strArrHighScoreName[i-1];
        }
    
    	g_iArrHighScoreVal[iHighScorePos] = iCurrScore;
    	g_strArrHighScoreName[iHighScorePos] = g_strPlayerName;
    	
        // The in-memory table has already changed even if writeRMS returns false.
        return writeRMS();
    }
    
}
