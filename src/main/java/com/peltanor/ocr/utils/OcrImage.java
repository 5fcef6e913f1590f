/*
 * Converts a BufferedImage into a packed byte buffer plus its width, height and bits per pixel. A
 * single-band image becomes one byte per sample at 8 bits. A 3- or 4-band image becomes
 * interleaved red, green and blue bytes at 24 bits, and any other band count throws. The getters
 * expose the results.
 */
package com.peltanor.ocr.utils;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

  public class OcrImage {

    private int                width        = 0;
    private int                       height       = 0;
    private byte[]                       imageBytes;
    private int                       bitPerPixels = 8;

    public OcrImage(BufferedImage  image) {
      loadImage(image);
    }

    private void loadImage(BufferedImage  image){

         WritableRaster raster = image.getRaster();
         int numBands = raster.getNumBands();
         width   = image.getWidth();
         height  = image.getHeight();

         if(numBands==1){
           // getSamples fills this array row by row, so pixel (x, y) lands at index y times width
           // plus x.
           int [] samples = new int[width*height];
           samples = raster.getSamples(0,0,width,height,0,samples);
           imageBytes = new byte[samples.length];
           for(int i=0; i<imageBytes.length; i++) {
                 // The cast keeps the low 8 bits of each sample, so values above 255 wrap.
                 imageBytes[i] = (byte)samples[i];
           }
           bitPerPixels = 8;
         }
         else if(numBands == 4 || numBands == 3){

           // Bands 0, 1 and 2 are red, green and blue; a fourth band, alpha, is not read.
           int [] red = raster.getSamples(0,0,width,height,0,(int[])null);
           int [] green = raster.getSamples(0,0,width,height,1,(int[])null);
           int [] blue = raster.getSamples(0,0,width,height,2,(int[])null);
           // Each pixel takes three bytes, with pixel i at indices 3i, 3i+1 and 3i+2, so a 10 by
           // 10 image gives 300 bytes.
           imageBytes = new byte[red.length*3];

           for(int i=0; i<red.length; i++) {

                 imageBytes[i*3] = (byte)red[i];
                 imageBytes[i*3+1] = (byte)green[i];
                 imageBytes[i*3+2] = (byte)blue[i];

           }
           bitPerPixels = 24;
         }
         else{
           throw new RuntimeException("Number of Bands in image is not 1,3 or 4");

         }
    }

      public int getWidth() {
        return width;
      }

      public int getHeight() {
        return height;
      }

      public byte[] getImageBytes() {
        return imageBytes;
      }

      public int getBitPerPixels() {
        return bitPerPixels;
      }
    }
