/*
 * Builds the home screen as a RecyclerView whose rows are fixed sections: a promotion banner
 * pager, horizontal strips of recommended programmes and recent posts, a vertical list of
 * categories that each hold their own post list, and a grid of selected programmes. The Section
 * enum drives everything: a row's position, its view type and its enum ordinal are the same
 * number, and getItemCount stops at Last. The getters hand out the backing lists, and each bind
 * builds a new child adapter from their current contents. Banner auto scroll starts on bind and
 * stops in onViewRecycled.
 */
package com.quarador.moneytabapp.ui.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quarador.moneytabapp.binding.EmptyBinding;
import com.quarador.moneytabapp.binding.ListHeaderBannerBinding;
import com.quarador.moneytabapp.binding.RecyclerviewItemHorizontalListBinding;
import com.quarador.moneytabapp.binding.RecyclerviewItemHorizontalPost2Binding;
import com.quarador.moneytabapp.binding.RecyclerviewItemHorizontalPost2LargeBinding;
import com.quarador.moneytabapp.binding.RecyclerviewItemVerticalListBinding;
import com.quarador.widget.ClickableViewPager;
import com.quarador.widget.RecyclerItemClickListener;

import app.common.util.log.Logger;
import app.data.model.AdPost;
import app.data.model.Post;
import app.data.model.Taxonomy;
import app.data.image.ImageBinder;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class HomeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HomeFeed {

	/**
	 * Split point for programmeItems: Programmes takes the first six entries and Programmes2 the
	 * rest, so 10 items split into indices 0 to 5 and 6 to 9.
	 */
	private final int recentProgrammeCount = 6;

	public HomeAdapter2() {
	}

	/**
	 * Each getter returns the backing list itself, so changes made through it reach the screen
	 * only when the affected row is bound again.
	 */
	@NotNull
	public final ArrayList<Taxonomy> getCategories() {
		return categories;
	}

	@NotNull
	public final ArrayList<Taxonomy> getProgrammes() {
		return programmeItems;
	}

	@NotNull
	public final ArrayList<AdPost> getPromotions() {
		return promotions;
	}

	@NotNull
	public final ArrayList<Post> getRecentAnalyses() {
		return recentAnalyses;
	}

	@NotNull
	public final ArrayList<Taxonomy> getRecommends() {
		return recommends;
	}

	@NotNull
	public final ArrayList<Taxonomy> getSelectedProgrammes() {
		return selectedProgrammes;
	}

	// Only the sections declared before Last are displayed
	@Override
	public int getItemCount() {
		// Last has ordinal 5, so the rows are positions 0 to 4: Promotions, Recommends, Recent,
		// Categories and SelectedProgrammesHori.
		return Section.Last.ordinal();
	}

	@Override
	public int getItemViewType(int position) {
		// The view type is the position, so every row has its own view type and RecyclerView never
		// reuses a holder from one section in another.
		return position;
	}

	@NotNull
	private ArrayList<Taxonomy> categories = new ArrayList<>();

	@NotNull
	private ArrayList<Taxonomy> programmeItems = new ArrayList<>();

	@NotNull
	private ArrayList<Taxonomy> selectedProgrammes = new ArrayList<>();

	@NotNull
	private ArrayList<AdPost> promotions = new ArrayList<>();

	@NotNull
	private ArrayList<Taxonomy> recommends = new ArrayList<>();

	@NotNull
	private ArrayList<Post> recentAnalyses = new ArrayList<>();

	/**
	 * Dispatches on the section ordinal and attaches a newly built child adapter to the row's
	 * inner view. Each branch casts the holder to the class onCreateViewHolder made for that view
	 * type; if the cast fails the branch binds nothing, so the two methods must agree on the
	 * holder class for every section.
	 */
	@Override
	public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
		Logger.log("Position: " + position);
		HorizontalViewHolder horizontalHolder;
		boolean hasItems;
		if (position == Section.Promotions.ordinal()) {
			BannerViewHolder bannerHolder = holder instanceof BannerViewHolder ? (BannerViewHolder)holder : null;
			if (bannerHolder != null) {
				ListHeaderBannerBinding binding = bannerHolder.getBinding();
				if (binding != null) {
					// Each bind builds a new pager adapter over a copy of promotions, so the
					// banner shows the list as it stands at bind time.
					BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(new ArrayList<>(this.promotions));
					ViewPager viewPager = binding.viewPager;
					viewPager.setAdapter(bannerAdapter);
					// The pager receives its adapter first, then the adapter is given the pager
					// and the page indicator, and auto scroll starts only after both are set;
					// onViewRecycled stops it.
					bannerAdapter.setPager(binding.viewPager);
					bannerAdapter.setIndicator(binding.pageIndicator);
					bannerAdapter.notifyDataSetChanged();
					bannerAdapter.startAutoScroll();
				}
			}
		} else if (position == Section.Recommends.ordinal()) {
			// Recommends use the Square item style; every other programme row uses Default.
			SquareProgrammeAdapter recommendAdapter = new SquareProgrammeAdapter(new ArrayList<>(this.recommends), TermListAdapter.ItemStyle.Square);
			horizontalHolder = holder instanceof HorizontalViewHolder ? (HorizontalViewHolder)holder : null;
			// A holder of another class ends the bind here and leaves the row unbound.
			if (horizontalHolder == null) {
				return;
			}

			RecyclerviewItemHorizontalListBinding binding = horizontalHolder.getBinding();
			if (binding == null) {
				return;
			}
			
			TextView titleText = binding.titleText;
			titleText.setText("精選教學節目");
			RecyclerView recyclerView = binding.recyclerView;
			recyclerView.setAdapter(recommendAdapter);
			Button buttonMore = binding.moreButton;
			// These rows never show the more button.
			buttonMore.setVisibility(View.GONE);
		} else if (position == Section.Recent.ordinal()) {
			// Recent uses CoverPostAdapter, the large-cover post layout; taps reach the
			// PostClickListener attached in onCreateViewHolder.
			CoverPostAdapter recentAdapter = new CoverPostAdapter(new ArrayList<>(this.recentAnalyses));
			horizontalHolder = holder instanceof HorizontalViewHolder ? (HorizontalViewHolder)holder : null;
			if (horizontalHolder == null) {
				return;
			}
			
			RecyclerviewItemHorizontalListBinding binding = horizontalHolder.getBinding();
			if (binding == null) {
				return;
			}
			
			TextView titleText = binding.titleText;
			titleText.setText("最新教學");
			RecyclerView recyclerView = binding.recyclerView;
			recyclerView.setAdapter(recentAdapter);
			Button buttonMore = binding.moreButton;
			buttonMore.setVisibility(View.GONE);
		} else if (position == Section.Categories.ordinal()) {
			// Categories receives the categories field itself rather than a copy, unlike the other
			// sections.
			CategoryAdapter categoryAdapter = new CategoryAdapter(this.categories);
			CategoryViewHolder categoryHolder = holder instanceof CategoryViewHolder ? (CategoryViewHolder)holder : null;
			if (categoryHolder != null) {
				RecyclerviewItemVerticalListBinding binding = categoryHolder.getBinding();
				if (binding != null) {
					RecyclerView recyclerView = binding.recyclerView;
					recyclerView.setAdapter(categoryAdapter);
				}
			}
		} else if (position != Section.SelectedProgrammes.ordinal()) {
			if (position == Section.SelectedProgrammesHori.ordinal()) {
				SquareProgrammeAdapter adapter = new SquareProgrammeAdapter(new ArrayList<>(this.selectedProgrammes), TermListAdapter.ItemStyle.Default);
				horizontalHolder = holder instanceof HorizontalViewHolder ? (HorizontalViewHolder)holder : null;
				if (horizontalHolder != null) {
					RecyclerviewItemHorizontalListBinding binding = horizontalHolder.getBinding();
					if (binding != null) {
						TextView titleText = binding.titleText;
						titleText.setText("其他教學節目");
						RecyclerView recyclerView = binding.recyclerView;
						recyclerView.setAdapter(adapter);
						Button buttonMore = binding.moreButton;
						buttonMore.setVisibility(View.GONE);
					}
				}

				// Visibility is set outside the cast check, so it applies even when the holder is
				// not a HorizontalViewHolder.
				View itemView = holder.itemView;
				hasItems = this.selectedProgrammes.size() > 0;
				// Visibility is set on every bind, so a hidden row shows again once
				// selectedProgrammes has items.
				itemView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
			} else if (position == Section.Programmes.ordinal()) {
				int programmeCount = this.programmeItems.size();
				// Takes the first min(size, 6) programmes: 3 items give subList(0, 3), and 0 items
				// give an empty list, which hides the row below.
				List<Taxonomy> results = this.programmeItems.subList(0, Math.min(programmeCount, this.recentProgrammeCount));
				// The copy detaches the adapter from the subList view, which Java invalidates once
				// programmeItems is structurally changed.
				SquareProgrammeAdapter adapter = new SquareProgrammeAdapter(new ArrayList<>(results), TermListAdapter.ItemStyle.Default);
				horizontalHolder = holder instanceof HorizontalViewHolder ? (HorizontalViewHolder)holder : null;
				if (horizontalHolder != null) {
					RecyclerviewItemHorizontalListBinding binding = horizontalHolder.getBinding();
					if (binding != null) {
						TextView titleText = binding.titleText;
						titleText.setText("最新教學節目");
						RecyclerView recyclerView = binding.recyclerView;
						recyclerView.setAdapter(adapter);
						Button buttonMore = binding.moreButton;
						buttonMore.setVisibility(View.GONE);
					}
				}

				View itemView = holder.itemView;
				hasItems = results.size() > 0;
				itemView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
			} else if (position == Section.Programmes2.ordinal()) {
				int programmeCount = this.programmeItems.size();
				// Takes whatever follows the first six: 10 items give subList(6, 10), four
				// entries. With 4 items the start is clamped to 4, giving subList(4, 4), an empty
				// list that hides the row.
				List<Taxonomy> results = this.programmeItems.subList(Math.min(programmeCount, this.recentProgrammeCount), programmeCount);
				SquareProgrammeAdapter adapter = new SquareProgrammeAdapter(new ArrayList<>(results), TermListAdapter.ItemStyle.Default);
				horizontalHolder = holder instanceof HorizontalViewHolder ? (HorizontalViewHolder)holder : null;
				if (horizontalHolder != null) {
					RecyclerviewItemHorizontalListBinding binding = horizontalHolder.getBinding();
					if (binding != null) {
						TextView titleText = binding.titleText;
						titleText.setText("其他教學節目");
						RecyclerView recyclerView = binding.recyclerView;
						recyclerView.setAdapter(adapter);
						Button buttonMore = binding.moreButton;
						buttonMore.setVisibility(View.GONE);
					}
				}

				View itemView = holder.itemView;
				hasItems = results.size() > 0;
				itemView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
			}
		}

	}

	@Override
	@NotNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == Section.Promotions.ordinal()) {
			ListHeaderBannerBinding bannerBinding = ListHeaderBannerBinding.inflate(inflater, parent, false);
			BannerViewHolder bannerHolder = new BannerViewHolder(bannerBinding);
			ClickableViewPager pager = bannerBinding.viewPager;
			if (pager != null) {
				pager.setOnViewPagerClickListener(new PagerClickListener(pager));
			}

			return bannerHolder;
		} else if (viewType != Section.Recommends.ordinal() && viewType != Section.Recent.ordinal()) {
			if (viewType != Section.Categories.ordinal() && viewType != Section.SelectedProgrammes.ordinal()) {
				if (viewType != Section.SelectedProgrammesHori.ordinal() && viewType != Section.Programmes.ordinal() && viewType != Section.Programmes2.ordinal()) {
					// Fallback for any view type without a section layout, such as Last's ordinal.
					EmptyBinding emptyBinding = EmptyBinding.inflate(inflater, parent, false);
					return new EmptyViewHolder(emptyBinding);
				} else {
					RecyclerviewItemHorizontalListBinding binding = RecyclerviewItemHorizontalListBinding.inflate(inflater, parent, false);
					HorizontalViewHolder vh = new HorizontalViewHolder(binding);
					// Each grid holder gets its own TermListAdapter.ItemClickListener, attached
					// through RecyclerItemClickListener on the inner RecyclerView rather than on
					// the item views.
					TermListAdapter.ItemClickListener clickListener = new TermListAdapter.ItemClickListener();
					RecyclerView recyclerView = binding.recyclerView;
					// Three spans laid out horizontally, not reversed.
					recyclerView.setLayoutManager(new GridLayoutManager(parent.getContext(), 3, GridLayoutManager.HORIZONTAL, false));
					// The span count given to the decoration, 3, matches the grid's span count;
					// the strip below passes 1 for its single row.
					GridDecorationKt.addGridItemDecoration(recyclerView, 3, 16, 8, 8, 20);
					recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(parent.getContext(), clickListener));
					return vh;
				}
			} else {
				RecyclerviewItemVerticalListBinding verticalBinding = RecyclerviewItemVerticalListBinding.inflate(inflater, parent, false);
				CategoryViewHolder categoryHolder = new CategoryViewHolder(verticalBinding);
				verticalBinding.recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.VERTICAL, false));
				return categoryHolder;
			}
		} else {
			RecyclerviewItemHorizontalListBinding horizontalBinding = RecyclerviewItemHorizontalListBinding.inflate(inflater, parent, false);
			HorizontalViewHolder vh = new HorizontalViewHolder(horizontalBinding);
			// Recent holds posts and gets PostAdapter.PostClickListener; Recommends holds
			// programmes and gets TermListAdapter.ItemClickListener.
			RecyclerItemClickListener.OnItemClickListener clickListener = viewType == Section.Recent.ordinal() ? new PostAdapter.PostClickListener() : new TermListAdapter.ItemClickListener();
			RecyclerView rv = horizontalBinding.recyclerView;
			// Horizontal: a single scrolling strip.
			rv.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
			GridDecorationKt.addGridItemDecoration(rv, 1, 16, 8, 8, 20);
			rv.addOnItemTouchListener(
					new RecyclerItemClickListener(parent.getContext(), clickListener));
			return vh;
		}
	}

	@Override
	public void onViewRecycled(@NotNull RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		BannerViewHolder bannerHolder = holder instanceof BannerViewHolder ? (BannerViewHolder)holder : null;
		if (bannerHolder != null) {
			ListHeaderBannerBinding binding = bannerHolder.getBinding();
			if (binding != null) {
				ViewPager viewPager = binding.viewPager;
				if (viewPager != null) {
					PagerAdapter pagerAdapter = viewPager.getAdapter();
					BannerPagerAdapter bannerAdapter = pagerAdapter instanceof BannerPagerAdapter ? (BannerPagerAdapter)pagerAdapter : null;
					if (bannerAdapter != null) {
						bannerAdapter.stopAutoScroll();
					}
				}
			}
		}

	}

	/**
	 * Declaration order is row order: the ordinal is also the position and the view type, so
	 * reordering entries moves rows and changes their layouts. Entries after Last get no position
	 * while getItemCount returns Last's ordinal.
	 */
	public static enum Section {
		Promotions,
		Recommends,
		Recent,
		Categories,
		SelectedProgrammesHori,
		Last,
		SelectedProgrammes,
		Programmes,
		Programmes2;
	}

	public static final class EmptyViewHolder extends RecyclerView.ViewHolder {

		public EmptyViewHolder(@NotNull EmptyBinding binding) {
			super(binding.getRoot());
		}
	}

	/**
	 * TermListAdapter with the "tutorial" argument fixed, so callers choose only the list and the
	 * item style.
	 */
	public static final class SquareProgrammeAdapter extends TermListAdapter {

		public SquareProgrammeAdapter(@NotNull ArrayList<Taxonomy> list, @NotNull
				TermListAdapter.ItemStyle style) {
			super(list, "tutorial", style);
		}
	}

	/**
	 * Holds the titled horizontal list layout that strips and grids share, so bind can reach the
	 * title, the inner RecyclerView and the more button.
	 */
	public static final class HorizontalViewHolder extends RecyclerView.ViewHolder {

		@NotNull
		private final RecyclerviewItemHorizontalListBinding binding;

		@NotNull
		public final RecyclerviewItemHorizontalListBinding getBinding() {
			return binding;
		}

		public HorizontalViewHolder(@NotNull RecyclerviewItemHorizontalListBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}
	}

	/**
	 * Keeps the banner binding so bind and onViewRecycled can reach the pager and its indicator.
	 */
	public static final class BannerViewHolder extends RecyclerView.ViewHolder {

		@NotNull
		private final ListHeaderBannerBinding binding;

		@NotNull
		public final ListHeaderBannerBinding getBinding() {
			return binding;
		}

		public BannerViewHolder(@NotNull ListHeaderBannerBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}
	}

	public static final class CategoryViewHolder extends RecyclerView.ViewHolder {

		@NotNull
		private final RecyclerviewItemVerticalListBinding binding;

		@NotNull
		public final RecyclerviewItemVerticalListBinding getBinding() {
			return binding;
		}

		public CategoryViewHolder(@NotNull RecyclerviewItemVerticalListBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}
	}

	public static final class CategoryAdapter extends TaxonomyAdapter {

		@Override
		public void onBindViewHolder(@NotNull TaxonomyAdapter.TaxonomyViewHolder holder, int position) {
			Taxonomy taxonomy = this.getItem(position);
			if (taxonomy != null) {
				List<Post> list = taxonomy.getLatestPosts();
				list = kotlin.collections.CollectionsKt.toList(list);
				LatestPostAdapter adapter = new LatestPostAdapter(new ArrayList<>(list));
				holder.bind(taxonomy, position);
				RecyclerView recyclerView = holder.getBinding().recyclerView;
				recyclerView.setAdapter(adapter);
			}
		}

		public CategoryAdapter(@NotNull ArrayList<Taxonomy> list) {
			super(list, "tutorial");
		}
	}

	/**
	 * Post adapter for the Recent strip, using the large item layout and
	 * getPostCoverOrThumbnail(false).
	 */
	public static final class CoverPostAdapter extends PostAdapter<CoverPostAdapter.CoverPostViewHolder> {

		@Override
		public void onBindViewHolder(@NotNull CoverPostAdapter.CoverPostViewHolder holder, int position) {
			Post item = this.getItem(position);
			if (item != null) {
				holder.bind(item);
			}
		}

		@Override
		@NotNull
		public CoverPostAdapter.CoverPostViewHolder onCreateViewHolder(@NotNull ViewGroup
																			parent, int viewType) {
			RecyclerviewItemHorizontalPost2LargeBinding itemBinding = RecyclerviewItemHorizontalPost2LargeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
			return new CoverPostAdapter.CoverPostViewHolder(itemBinding);
		}

		public CoverPostAdapter(@NotNull List<Post> list) {
			super(list);
		}

		public static final class CoverPostViewHolder extends RecyclerView.ViewHolder {

			private final RecyclerviewItemHorizontalPost2LargeBinding binding;

			public CoverPostViewHolder(@NotNull RecyclerviewItemHorizontalPost2LargeBinding
											   binding) {
				super(binding.getRoot());
				this.binding = binding;
			}

			/**
			 * Sets the title, the cover image and the red dot from the post; it takes only
			 * non-null posts, which onBindViewHolder ensures.
			 */
			public final void bind(@NotNull Post item) {
				binding.titleText.setText(item.getTitle());
				ImageBinder.loadImage(binding.coverImage, item.getPostCoverOrThumbnail(false));
				ImageBinder.setRedDot(binding.redDotView, item);
			}
		}
	}

	/**
	 * Post adapter for the list inside each category row, using the smaller item layout and
	 * getPostCoverOrThumbnail(true); otherwise it binds the same way as CoverPostAdapter.
	 */
	public static final class LatestPostAdapter extends PostAdapter<LatestPostAdapter.PostItemViewHolder> {

		@Override
		public void onBindViewHolder(@NotNull LatestPostAdapter.PostItemViewHolder holder, int position) {
			Post item = this.getItem(position);
			if (item != null) {
				holder.bind(item);
			}
		}

		@Override
		@NotNull
		public LatestPostAdapter.PostItemViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
			RecyclerviewItemHorizontalPost2Binding itemBinding = RecyclerviewItemHorizontalPost2Binding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
			return new LatestPostAdapter.PostItemViewHolder(itemBinding);
		}

		public LatestPostAdapter(@NotNull List<Post> list) {
			super(list);
		}

		public static final class PostItemViewHolder extends RecyclerView.ViewHolder {

			private final RecyclerviewItemHorizontalPost2Binding binding;

			public PostItemViewHolder(@NotNull RecyclerviewItemHorizontalPost2Binding binding) {
				super(binding.getRoot());
				this.binding = binding;
			}

			public final void bind(@NotNull Post item) {
				binding.titleText.setText(item.getTitle());
				ImageBinder.loadImage(binding.coverImage, item.getPostCoverOrThumbnail(true));
				ImageBinder.setRedDot(binding.redDotView, item);
			}
		}
	}
}
