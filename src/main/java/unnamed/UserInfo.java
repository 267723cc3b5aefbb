/*
 * Holds one user's profile fields and a token as public final values fixed by the constructor. The
 * constructor copies its twelve arguments without checking them, so any of the string fields may
 * be null.
 */
package unnamed;

public class UserInfo {

    public final String name;
    public final String surname;
    public final String email;
    public final String phone;
    public final String address;
    public final String city;
    public final String postalCode;
    public final String province;
    public final String country;
    public final String document;
    /**
     * A primitive int, so unlike the string fields it always holds a number and cannot be null.
     */
    public final int age;
    public final String token;

    public UserInfo(String name, String surname, String email, String phone, String address,
                    String city, String postalCode, String province, String country, String document,
                    int age, String token) {
        this.name = name;
        this.surname = surname;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.city = city;
        this.postalCode = postalCode;
        this.province = province;
        this.country = country;
        this.document = document;
        this.age = age;
        this.token = token;
    }
}
