package unnamed;

/**
 * One insurance policy of the customer, as the insurer sends it. The screens may blank a missing
 * name or description.
 */
public class Policy {

    private int id;
    private String alias;
    private String policyNumber;
    private String name;
    private String description;

    public int getId() {
        return id;
    }

    public String getAlias() {
        return alias;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
