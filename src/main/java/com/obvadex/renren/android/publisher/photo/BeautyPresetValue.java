/*
 * Fixed beauty presets, each holding five strengths given in constructor order white, faceLift,
 * dermabrasion, bigEye, eyeBright. ORIGINAL is all zero, and no value falls from one preset to the
 * next.
 */
package com.obvadex.renren.android.publisher.photo;

public enum BeautyPresetValue {

    ORIGINAL(0,0,0,0,0),
    NATURAL(10,20,10,10,20),
    WHITE(40,20,20,15,30),
    ATTRACTIVELY(50,40,35,30,30),
    ;
    
    public int white = 0; //美白
    public int faceLift = 0;//瘦脸
    public int dermabrasion = 0;//磨皮
    public int bigEye = 0;//大眼
    public int eyeBright= 0;//亮眼
    
    private BeautyPresetValue(int white, int faceLift, int dermabrasion,
            int bigEye, int eyeBright){
        this.white = white;
        this.faceLift = faceLift;
        this.dermabrasion =  dermabrasion;
        this.bigEye = bigEye;
        this.eyeBright = eyeBright;
    }
    
}
