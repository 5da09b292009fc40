/*
 * Computes the horizontal span and height of one piano key. Keys are measured from the white-key
 * pitch and the black-key width that splitKeyIndex derives from the row value. The same five-int
 * array is filled and returned on every call, so a caller must copy it before calling again.
 */
package com.lorlenor.constant;

import android.os.Debug;

public class KeyboardPZParser
{
    /**
     * Layout of the returned array: [0] left, [1] right, [2] stays 0, [3] height, [4] width.
     */
    private int[] keyRects=null;
    private int keyPitch=0;
    private int keyOffset=0;
    private int lastRow=0;
    private int halfKeyCount=0;
    
     public int[] computeKeyRect(int index,int row,int tempWhiteHeight,int tempBlackHeight,float w_b_rat)
     {
         if(keyRects==null)//one time
         {
             keyRects=new int[5];
             keyRects[2]=0;
          }
         
         if(row!=lastRow)
         {
             
             int[] ints=splitKeyIndex(row,w_b_rat);
             keyPitch=ints[1];
             keyOffset=ints[0];
             halfKeyCount=ints[2]/2;
         }   
         
          boolean  isWhiteKey=PianoKeyboardData.isWhiteKey(index);

         // A black key is placed relative to the white key just before it, so its index is stepped
         // back by one.
         if(!isWhiteKey)
           index--;

         if(index < 0){
            Debug.waitingForDebugger();
          }

         int numKeys = PianoKeyboardData.whiteKeyNumber(index);
         // The right edge of the white key counted by numKeys; for a black key this edge becomes
         // the centre it straddles.
         keyRects[1]=keyPitch*(numKeys+1);
         if(isWhiteKey)
         {
            keyRects[0]=keyPitch*numKeys; 
            keyRects[3] = tempWhiteHeight;
            keyRects[4]=keyPitch;
         }
         else
         {
            //black key
            keyRects[0]=keyRects[1]-keyOffset/2;
            keyRects[1]=keyRects[0]+keyOffset;
            keyRects[3] = tempBlackHeight;
            keyRects[4]=keyOffset;
         }
         
         
         return keyRects;
     }
     
     public  int[] splitKeyIndex(int keyIndex,float ratio)
    {
        int[] arrays={0,0,0};  
        
        arrays[1]=0;
        
        // Example: keyIndex 1040 with ratio 0.6 gives pitch 20, black width 12 and remainder 0.
        arrays[1]=keyIndex/52;
        arrays[0]=(int)(arrays[1]*ratio);
        arrays[2]=keyIndex%52;
        
        
        return arrays;
    }
    
    
 }
