/*
 * Assembles a GET URL for a content API from format and rule parameters, optional $select/$expand,
 * paging, ordering, one of several prebuilt $filter expressions, and a q parameter that restricts
 * content types and optionally a path. Setters only record state. build appends everything to the
 * StringBuilder seeded with the base URL in the constructor and returns its text. Values are
 * appended as given, so filters and orders are kept already percent-encoded.
 */
package ralroren.tv2.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class QueryBuilder {

    /**
     * The base URL should carry no query string, since the first appended parameter always starts
     * with "?".
     */
    public QueryBuilder(String url) {
        queryBuilder = new StringBuilder(url);
        contentTypes = new ArrayList<>();
    }

    public QueryBuilder selectEnabled(boolean selectEnabled) {
        this.selectEnabled = selectEnabled;
        return this;
    }

    public QueryBuilder pageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public QueryBuilder url(String url) {
        this.url = url;
        return this;
    }

    public QueryBuilder order(String order) {
        this.order = order;
        return this;
    }

    /**
     * Only stored: the value reaches the query only when a filter flag is true. Every flag setter
     * overwrites filter, so whichever of these is called last decides the $filter value.
     */
    public QueryBuilder setFilter(String filter) {
        this.filter = QueryBuilder.PS_FILTER_PREFIX + filter + QueryBuilder.PS_FILTER_POSTFIX;
        return this;
    }

    public QueryBuilder setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
        return this;
    }

    /**
     * Passing false still replaces filter with the news expression, which matters if another flag
     * stays true.
     */
    public QueryBuilder setNewsFilterEnabled(boolean newsFilterEnabled) {
        this.newsFilterEnabled = newsFilterEnabled;
        this.filter = QueryBuilder.NEWS_FILTER;
        return this;
    }

    public QueryBuilder setProgramsFilterEnabled(boolean programsFilterEnabled) {
        this.programsFilterEnabled = programsFilterEnabled;
        this.filter = QueryBuilder.PROGRAMS_FILTER;
        return this;
    }

    public QueryBuilder setMoviesFilterEnabled(boolean moviesFilterEnabled) {
        this.moviesFilterEnabled = moviesFilterEnabled;
        this.filter = QueryBuilder.MOVIE_FILTER;
        return this;
    }

    /**
     * filter is wrapped as an ancestor path test, so "/diziler/x/" becomes Ancestors/any(a:
     * a/SelfPath eq '/diziler/x/') once decoded.
     */
    public QueryBuilder setCategoryFilterEnabled(boolean categoryFilterEnabled, String filter) {
        this.categoryFilterEnabled = categoryFilterEnabled;
        this.filter = CATEGORY_FILTER_PREFIX + filter + CATEGORY_FILTER_POSTFIX;
        return this;
    }

    public QueryBuilder setSeriesFilterEnabled(boolean seriesFilterEnabled) {
        this.seriesFilterEnabled = seriesFilterEnabled;
        this.filter = QueryBuilder.SERIES_FILTER;
        return this;
    }

    public QueryBuilder setCompetitionFilterEnabled(boolean competitionFilterEnabled) {
        this.competitionFilterEnabled = competitionFilterEnabled;
        this.filter = QueryBuilder.COMPETITIONS_FILTER;
        return this;
    }

    public QueryBuilder setOrderEnabled(boolean orderEnabled) {
        this.orderEnabled = orderEnabled;
        return this;
    }

    public QueryBuilder setOrder(String order) {
        this.order = order;
        return this;
    }

    public QueryBuilder setQueryEnabled(boolean queryEnabled) {
        this.queryEnabled = queryEnabled;
        return this;
    }

    public QueryBuilder contentType(String contentType) {
        contentTypes.add(contentType);
        return this;
    }

    public QueryBuilder contentTypes(String... contentTypes) {
        this.contentTypes.addAll(Arrays.asList(contentTypes));
        return this;
    }

    /**
     * Appends to the same builder on every call, so a second build call adds every parameter again
     * after the first set.
     */
    public String build() {
        appendQueryParameter("format", "json");
        appendQueryParameter("applyrules", "true");

        // $select and $expand are added whenever selectEnabled is true, which is the default.
        if (selectEnabled) {
            if (competitionFilterEnabled) {
                appendQueryParameter("$select", "_Id,Title,IxName,Path,ContentType,Description,Ancestors,Files,Url,Type,Properties");
                appendQueryParameter("$expand", "Files,Ancestors,Properties($expand=SelectValues)");
            } else if (categoryFilterEnabled) {
                appendQueryParameter("$select", "_Id,Title,IxName,Path,ContentType,Description,Ancestors,Files,Url,Type,Properties");
                appendQueryParameter("$expand", "Files,Ancestors,Properties($expand=SelectValues)");
            } else if (!TextUtils.isEmpty(this.filter)) {
                appendQueryParameter("$select", "_Id,Title,IxName,Path,ContentType,Description,Ancestors,Files,Url,Type,Properties");
                appendQueryParameter("$expand", "Files,Ancestors,Properties($expand=SelectValues)");
            } else {
                appendQueryParameter("$select", "_Id,Title,IxName,Path,ContentType,Description,Ancestors,Files,Url,Type,Properties");
                appendQueryParameter("$expand", "Files,Ancestors,Properties($expand=SelectValues)");
            }
        }
        // Pages are zero-based with 15 items each: pageNumber 2 gives $skip=30 and $top=15.
        if (pagingEnabled) {
            appendQueryParameter("$skip", pageNumber * DEFAULT_PAGE_SIZE);
            appendQueryParameter("$top", DEFAULT_PAGE_SIZE);
        }
        // Without setOrder or order, the default sorts by Order descending, then IxName ascending.
        if (orderEnabled) {
            appendQueryParameter("$orderby", order);
        }
        // If several filter flags are true, $filter is appended once per flag, each time with the
        // same stored value.
        if (newsFilterEnabled) {
            appendQueryParameter("$filter", filter);
        }
        if (seriesFilterEnabled) {
            appendQueryParameter("$filter", filter);
        }
        if (programsFilterEnabled) {
            appendQueryParameter("$filter", filter);
        }
        if (moviesFilterEnabled) {
            appendQueryParameter("$filter", filter);
        }
        if (competitionFilterEnabled) {
            appendQueryParameter("$filter", filter);
        }
        if (categoryFilterEnabled) {
            appendQueryParameter("$filter", filter);
        }
        // q is added only when content types exist and queryEnabled is true. With a non-empty url
        // it also restricts Path to that url; otherwise it restricts ContentType alone. Decoded,
        // the two forms read {ContentType:{$in:[...]}} and
        // {Path:{$in:['url/']},ContentType:{$in:[...]}}, where %% is the format escape for a
        // literal %.
        if (TextUtils.isEmpty(url) || contentTypes.isEmpty() || !queryEnabled) {
            if (!contentTypes.isEmpty() && queryEnabled) {
                appendQueryParameter("q", String.format(
                        "%%7BContentType%%3A%%7B%%24in%%3A%%5B%s%%5D%%7D%%7D",
                        formatContentTypes()
                ));
            }
        } else {
            appendQueryParameter("q", String.format(
                    "%%7BPath%%3A%%7B%%24in%%3A%%5B%%27%s%%27%%5D%%7D%%2CContentType%%3A%%7B%%24in%%3A%%5B%s%%5D%%7D%%7D",
                    formatUrl(url),
                    formatContentTypes()
            ));
        }
        return queryBuilder.toString();
    }

    /**
     * Adds a trailing slash when missing: "/diziler" becomes "/diziler/", while "/diziler/" is
     * unchanged.
     */
    private String formatUrl(String url) {
        if (url.lastIndexOf("/") != url.length() - 1) {
            return url.concat("/");
        }
        return url;
    }

    private void appendQueryParameter(String parameter, int value) {
        appendQueryParameter(parameter, String.valueOf(value));
    }

    /**
     * isFirst makes the first parameter start with "?" and every later one with "&". The value is
     * not encoded here.
     */
    private void appendQueryParameter(String parameter, String value) {
        queryBuilder.append(isFirst ? "?" : "&").append(parameter).append("=").append(value);
        if (isFirst) {
            isFirst = false;
        }
    }

    /**
     * Quotes each type and separates entries with an encoded comma and space: ["Episode", "Clip"]
     * gives %27Episode%27%2C%20 %27Clip%27, with a literal space after each entry.
     */
    private String formatContentTypes() {
        StringBuilder formattedContentTypes = new StringBuilder();

        final int contentTypesCount = contentTypes.size();
        for (int i = 0; i < contentTypesCount; i++) {
            if (i != contentTypesCount - 1) {
                formattedContentTypes.append(String.format("%%27%s%%27%%2C%%20 ", contentTypes.get(i)));
            } else {
                formattedContentTypes.append(String.format("%%27%s%%27 ", contentTypes.get(i)));
            }
        }
        return formattedContentTypes.toString();
    }

    private static final int DEFAULT_PAGE_SIZE = 15;

    private static final String DEFAULT_ORDER = "Order%20desc,%20IxName%20asc";
    private static final boolean DEFAULT_SELECT_ENABLED = true;

    private static final String NEWS_FILTER = "Ancestors/any(a:%20a/SelfPath%20eq%20%27/programlar/guncel/ana-haber-bulteni/%27)";
    private static final String PROGRAMS_FILTER = "Path%20eq%20%27/programlar/guncel/%27%20and%20ContentType%20eq%20%27TVShowContainer%27";
    private static final String MOVIE_FILTER = "Path%20eq%20%27/filmler/guncel/%27%20and%20ContentType%20eq%20%27MovieContainer%27";
    private static final String SERIES_FILTER = "Path%20eq%20%27/diziler/guncel/%27%20and%20ContentType%20eq%20%27SerieContainer%27";
    private static final String COMPETITIONS_FILTER = "ContentType%20eq%20%27Form%27%20and%20CustomType%20eq%20%27Contest%27";

    private static final String PS_FILTER_PREFIX = "Path%20eq%20%27";
    private static final String PS_FILTER_POSTFIX = "%27";

    private static final String CATEGORY_FILTER_PREFIX = "Ancestors/any(a:%20a/SelfPath%20eq%20%27";
    private static final String CATEGORY_FILTER_POSTFIX = "%27)";


    /**
     * {@code true} to append a {@code $select} query parameter, {@code false} otherwise.
     */
    private boolean selectEnabled = DEFAULT_SELECT_ENABLED;
    private int pageNumber;
    private String url;
    private String order = DEFAULT_ORDER;

    private String filter;
    private boolean categoryFilterEnabled;
    private boolean newsFilterEnabled;
    private boolean programsFilterEnabled;
    private boolean moviesFilterEnabled;
    private boolean seriesFilterEnabled;
    private boolean competitionFilterEnabled;

    private boolean pagingEnabled;
    private boolean orderEnabled;

    private boolean isFirst = true;
    private boolean queryEnabled = true;

    /**
     * Filled in call order by contentType and contentTypes; duplicates are kept.
     */
    private List<String> contentTypes;

    private StringBuilder queryBuilder;
}
