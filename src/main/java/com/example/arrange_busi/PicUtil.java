/*
 * Reads the GPS position stored in a photo's EXIF tags and shows a reverse-geocoded address for
 * it. use takes the image path from its context argument, and cat parses the four GPS tags into
 * the latitude and longitude fields. lookupAddress then reads those fields, so cat must run first.
 * When a photo has no GPS tags, the fields keep their earlier values (0 on a new object), and
 * those values are looked up instead.
 */
package com.example.arrange_busi;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.widget.Toast;

import app.auto.AndroidInstance;
import app.auto.runner.base.utility.ShareAlert;

import java.util.List;
import java.util.Locale;

public class PicUtil extends AndroidInstance {
    /**
     * Decimal degrees, negative for south or west; only cat writes them.
     */
    public float latitude, longitude;

    /**
     * Converts an EXIF degrees,minutes,seconds value, each part a num/den rational, to decimal
     * degrees. For example "30/1,15/1,1800/100" gives 30 + 15/60 + 18/3600 = 30.255. That is
     * returned as -30.255 when AorB is "S" or "W", and stays positive for any other reference.
     */
    public static float parseGpsCoordinate(final String gpsPointer, final String AorB) {
        String[] parts0 = gpsPointer.split(",");
        String[] parts1 = parts0[0].split("/");
        double lat2 = Double.parseDouble(parts1[0].trim()) / Double.parseDouble(parts1[1].trim());
        String[] parts2 = parts0[1].split("/");
        double lat3 = Double.parseDouble(parts2[0].trim()) / Double.parseDouble(parts2[1].trim());
        String[] parts3 = parts0[2].split("/");
        double lat4 = Double.parseDouble(parts3[0].trim()) / Double.parseDouble(parts3[1].trim());

        double lat = lat2 + (lat3 / 60) + (lat4 / 3600);

        if (AorB.equals("S") || AorB.equals("W")) return (float) -lat;

        return (float) lat;
    }

    private void lookupAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
        try {
            // Asks for at most one match. A geocoder I/O failure, or a context that is not an
            // Activity at the cast below, lands in the catch, which only prints the trace.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                String countryName = address.getCountryName();//国家
                String countryCode = address.getCountryCode();//国家编码
                String adminArea = address.getAdminArea();//省份
                String locality = address.getLocality();//市
                String subAdminArea = address.getSubLocality();//区县
                String featureName = address.getFeatureName();//更细粒度的地址词
                // Prints each address line from index 0 until getAddressLine returns null.
                for (int i = 0; address.getAddressLine(i) != null; i++) {
                    String addressLine = address.getAddressLine(i);
                    System.out.println("addressLine=====" + addressLine);
                }

                String addressStr = "countryName == " + countryName
                        + "\ncountryCode == " + countryCode
                        + "\nadminArea == " + adminArea
                        + "\nlocality ==" + locality
                        + "\nsubAdminArea == " + subAdminArea
                        + "\nfeatureName == " + featureName;
                // getContext must be an Activity here, because the alert is shown through it.
                ShareAlert.shareAlert((Activity) getContext(), addressStr);
            } else {
                Toast.makeText(getContext(), "无法获取地址", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cat(String picPath) {
        try {
            ExifInterface exifInterface = null;
            exifInterface = new ExifInterface(picPath);
            String attrTimeStamp = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            String attrMake = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
            String attrModel = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            String attrLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String attrLongitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String attrLatitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String attrLongitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            // All four tags are needed; if any is missing, both fields stay unchanged, so a photo
            // never updates only one of them.
            if ((attrLatitude != null)
                    && (attrLatitudeRef != null)
                    && (attrLongitude != null)
                    && (attrLongitudeRef != null)) {
                latitude = parseGpsCoordinate(attrLatitude, attrLatitudeRef);
                longitude = parseGpsCoordinate(attrLongitude, attrLongitudeRef);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AndroidInstance use(Object context, Object... objects) {
        // The context argument's string form is used as the picture path.
        cat(context.toString());
        lookupAddress(latitude, longitude);
        // lookupAddress shows its own result, so nothing useful is returned.
        return null;
    }
}
