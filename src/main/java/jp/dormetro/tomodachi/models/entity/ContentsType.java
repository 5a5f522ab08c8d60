/*
 * Lists the three contents types with their stored string values. getByValue maps a string back by
 * exact, case-sensitive match and returns null when none matches.
 */
package jp.dormetro.tomodachi.models.entity;

public enum ContentsType {
    PHOTO("photos"),
    VIDEO("videos"),
    PUBLICATIONS("publications"),
    ;
    private String value;
    private ContentsType(String value){
        this.value = value;
    }
    public final String getValue(){
        return this.value;
    }
    public static ContentsType getByValue(String value){
        for(ContentsType ct : ContentsType.values()){
            if(ct.getValue().equals(value)){
                return ct;
            }
        }
        return null;
    }
}
