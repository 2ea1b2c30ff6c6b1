/*
 * JAXB binding for a user preferences document. XmlPreferences holds six child sections, each
 * mapped to a nested static class. Internals carries display and timing settings as strings, while
 * Sites, Parameters, Variables, Components and Restrictions each wrap a repeated child element in
 * a list. Those lists are created lazily by their getters and returned directly, so callers change
 * them in place rather than replacing them. The ObjectFactory in this package creates these
 * classes and wraps the root for marshalling.
 */
package ralviza.preference.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the child element sequence on output, so a new mapped field must also be listed
 * here or JAXB rejects the class when it builds the context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlPreferences", propOrder = {
    "internals",
    "sites",
    "parameters",
    "variables",
    "components",
    "restrictions"
})
public class XmlPreferences {

    // required = true marks the element as mandatory in a generated schema, but without schema
    // validation JAXB does not enforce it on unmarshalling, so these getters can return null when
    // a section is missing.
    @XmlElement(required = true)
    protected XmlPreferences.Internals internals;
    @XmlElement(required = true)
    protected XmlPreferences.Sites sites;
    @XmlElement(required = true)
    protected XmlPreferences.Parameters parameters;
    @XmlElement(required = true)
    protected XmlPreferences.Variables variables;
    @XmlElement(required = true)
    protected XmlPreferences.Components components;
    @XmlElement(required = true)
    protected XmlPreferences.Restrictions restrictions;

    public XmlPreferences.Internals getInternals() {
        return internals;
    }

    public void setInternals(XmlPreferences.Internals value) {
        this.internals = value;
    }

    public XmlPreferences.Sites getSites() {
        return sites;
    }

    public void setSites(XmlPreferences.Sites value) {
        this.sites = value;
    }

    public XmlPreferences.Parameters getParameters() {
        return parameters;
    }

    public void setParameters(XmlPreferences.Parameters value) {
        this.parameters = value;
    }

    public XmlPreferences.Variables getVariables() {
        return variables;
    }

    public void setVariables(XmlPreferences.Variables value) {
        this.variables = value;
    }

    public XmlPreferences.Components getComponents() {
        return components;
    }

    public void setComponents(XmlPreferences.Components value) {
        this.components = value;
    }

    public XmlPreferences.Restrictions getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(XmlPreferences.Restrictions value) {
        this.restrictions = value;
    }

    // Anonymous type (empty name) for the components element, whose only content is a sequence of
    // component children.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "component"
    })
    public static class Components {

        protected List<XmlComponent> component;

        // Yields an empty list when the section has no component children; the holder itself is
        // null if the components element was missing.
        public List<XmlComponent> getComponent() {
            if (component == null) {
                component = new ArrayList<XmlComponent>();
            }
            return this.component;
        }

    }

    // Scalar settings whose hyphenated element names differ from the Java field names, so each
    // field carries an explicit XmlElement name.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "inheritedFrom",
        "toolbarVisible",
        "navigationVisible",
        "navigationTimeout",
        "level1MenuVisible",
        "level1MenuTimeout",
        "level1RefreshPeriod",
        "level2RefreshPeriod",
        "level3RefreshPeriod"
    })
    public static class Internals {

        // This element has no defaultValue, so an empty inherited-from element yields an empty
        // string.
        @XmlElement(name = "inherited-from")
        protected String inheritedFrom;
        // JAXB applies defaultValue only when the element is present but empty; a missing element
        // leaves the field null, so readers must handle null as well as the default text.
        @XmlElement(name = "toolbar-visible", defaultValue = "O")
        protected String toolbarVisible;
        @XmlElement(name = "navigation-visible", defaultValue = "O")
        protected String navigationVisible;
        // Numbers are kept as strings, so this default "5" is not parsed or range-checked, and a
        // value like "abc" would be stored as is for the caller to convert.
        @XmlElement(name = "navigation-timeout", defaultValue = "5")
        protected String navigationTimeout;
        @XmlElement(name = "level1-menu-visible", defaultValue = "O")
        protected String level1MenuVisible;
        @XmlElement(name = "level1-menu-timeout", defaultValue = "8")
        protected String level1MenuTimeout;
        @XmlElement(name = "level1-refresh-period", defaultValue = "10")
        protected String level1RefreshPeriod;
        @XmlElement(name = "level2-refresh-period", defaultValue = "10")
        protected String level2RefreshPeriod;
        @XmlElement(name = "level3-refresh-period", defaultValue = "10")
        protected String level3RefreshPeriod;

        public String getInheritedFrom() {
            return inheritedFrom;
        }

        public void setInheritedFrom(String value) {
            this.inheritedFrom = value;
        }

        public String getToolbarVisible() {
            return toolbarVisible;
        }

        public void setToolbarVisible(String value) {
            this.toolbarVisible = value;
        }

        public String getNavigationVisible() {
            return navigationVisible;
        }

        public void setNavigationVisible(String value) {
            this.navigationVisible = value;
        }

        public String getNavigationTimeout() {
            return navigationTimeout;
        }

        public void setNavigationTimeout(String value) {
            this.navigationTimeout = value;
        }

        public String getLevel1MenuVisible() {
            return level1MenuVisible;
        }

        public void setLevel1MenuVisible(String value) {
            this.level1MenuVisible = value;
        }

        public String getLevel1MenuTimeout() {
            return level1MenuTimeout;
        }

        public void setLevel1MenuTimeout(String value) {
            this.level1MenuTimeout = value;
        }

        public String getLevel1RefreshPeriod() {
            return level1RefreshPeriod;
        }

        public void setLevel1RefreshPeriod(String value) {
            this.level1RefreshPeriod = value;
        }

        public String getLevel2RefreshPeriod() {
            return level2RefreshPeriod;
        }

        public void setLevel2RefreshPeriod(String value) {
            this.level2RefreshPeriod = value;
        }

        public String getLevel3RefreshPeriod() {
            return level3RefreshPeriod;
        }

        public void setLevel3RefreshPeriod(String value) {
            this.level3RefreshPeriod = value;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "parameter"
    })
    public static class Parameters {

        protected List<XmlParameter> parameter;

        public List<XmlParameter> getParameter() {
            if (parameter == null) {
                parameter = new ArrayList<XmlParameter>();
            }
            return this.parameter;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "parameter"
    })
    public static class Restrictions {

        // Uses the same child element name, parameter, as Parameters but binds it to
        // XmlParameterRestriction, so the two sections are told apart only by their enclosing
        // element. This restrictions/parameter shape is what RestrictionDelegate selects with
        // XPath.
        protected List<XmlParameterRestriction> parameter;

        public List<XmlParameterRestriction> getParameter() {
            if (parameter == null) {
                parameter = new ArrayList<XmlParameterRestriction>();
            }
            return this.parameter;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "site"
    })
    public static class Sites {

        // Each entry is the text content of one repeated site element.
        protected List<String> site;
        // Java does not allow default as an identifier, hence the underscore field mapped to the
        // attribute named default; it is optional and stays null when omitted.
        @javax.xml.bind.annotation.XmlAttribute(name = "default")
        protected String _default;

        public List<String> getSite() {
            if (site == null) {
                site = new ArrayList<String>();
            }
            return this.site;
        }

        public String getDefault() {
            return _default;
        }

        public void setDefault(String value) {
            this._default = value;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "variable"
    })
    public static class Variables {

        protected List<XmlVariable> variable;

        public List<XmlVariable> getVariable() {
            if (variable == null) {
                variable = new ArrayList<XmlVariable>();
            }
            return this.variable;
        }

    }

}
